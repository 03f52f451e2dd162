// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;
    public Item(Location location, ItemStack stack) { super("item", location); this.stack = stack; }
    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack stack) { this.stack = stack; }
    /**
     * Does nothing here; Bukkit delays pickup by the given ticks.
     */
    public void setPickupDelay(int ticks) {}
    public String toString() { return super.toString() + " " + stack; }
}
