// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Bukkit server;
    private String name;
    private File configFile;
    private FileConfiguration config;
    /**
     * Not in Bukkit, which sets these up itself; it must run before getConfig or getCommand.
     */
    public void init(Bukkit server, String name, File dataFolder) { this.server = server; this.name = name; configFile = new File(dataFolder, "config.yml"); }
    public abstract void onEnable();
    public abstract void onDisable();
    public Bukkit getServer() { return server; }
    public String getName() { return name; }
    public Logger getLogger() { return Logger.getLogger(name); }
    public InputStream getResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }
    public PluginCommand getCommand(String command) { return server.commands.get(command); }
    public void reloadConfig() { config = new FileConfiguration(configFile); }
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
