// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public class HumanEntity extends LivingEntity {
    private final Inventory inventory = new Inventory(InventoryType.PLAYER);
    public ItemStack cursor;
    public InventoryView view = new InventoryView(new Inventory(InventoryType.CRAFTING), this);
    public HumanEntity(String name, Location location) { super(name, location); }
    public Inventory getInventory() { return inventory; }
    public String toString() { return super.toString() + " inventory " + inventory + " cursor " + cursor; }
}
