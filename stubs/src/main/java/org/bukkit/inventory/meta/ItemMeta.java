// Bukkit API stand-in.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String name;
    private List<String> lore;
    private Integer model;
    private PersistentDataContainer data = new PersistentDataContainer();
    public void setDisplayName(String name) { this.name = name; }
    public List<String> getLore() { return lore; }
    /**
     * Null throws here, because List.copyOf rejects it; Bukkit treats null as clearing the lore.
     */
    public void setLore(List<String> lore) { this.lore = List.copyOf(lore); }
    public void setCustomModelData(Integer model) { this.model = model; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public String toString() { return "name " + name + " lore " + lore + " model " + model + " data " + data; }
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.name = name;
        copy.lore = lore;
        copy.model = model;
        copy.data.values.putAll(data.values);
        return copy;
    }
}
