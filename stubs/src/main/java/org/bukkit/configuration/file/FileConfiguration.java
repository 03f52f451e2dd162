// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

public class FileConfiguration {
    private Object root;
    public FileConfiguration(File file) {
        try (Reader reader = new FileReader(file)) {
            root = new org.yaml.snakeyaml.Yaml().load(reader);
        } catch (IOException ex) {
            root = null;
        }
    }
    private Object get(String path) {
        Object node = root;
        for (String key : path.split("[.]")) node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node;
    }
    /**
     * A number or boolean at the path gives def here, while Bukkit returns its text.
     */
    public String getString(String path, String def) { return get(path) instanceof String value ? value : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number value ? value.doubleValue() : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
    public List<String> getStringList(String path) { return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
}
