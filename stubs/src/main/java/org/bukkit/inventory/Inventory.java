// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;
import java.util.stream.IntStream;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final ItemStack[] items;
    private ItemStack offHand;
    public Inventory(InventoryType type) { this.type = type; items = new ItemStack[type.size]; }
    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    /**
     * Slot 0 only; Bukkit uses the held hotbar slot.
     */
    public ItemStack getItemInMainHand() { return items[0]; }
    public void setItemInMainHand(ItemStack stack) { items[0] = stack; }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setItemInOffHand(ItemStack stack) { offHand = stack; }
    /**
     * Never merges stacks, unlike Bukkit; each goes whole into the first empty slot.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = Arrays.asList(items).indexOf(null);
            if (slot < 0) left.put(i, stacks[i]);
            else items[slot] = stacks[i];
        }
        return left;
    }
    public String toString() { return IntStream.range(0, items.length).filter(i -> items[i] != null).mapToObj(i -> i + ": " + items[i]).toList() + " off hand " + offHand; }
}
