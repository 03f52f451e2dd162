// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public record CraftItemEvent(HumanEntity getWhoClicked, ItemStack[] result) implements Event {
    /**
     * The result is detached from any inventory, whereas Bukkit reads and writes the view's result
     * slot.
     */
    public ItemStack getCurrentItem() { return result[0]; }
    public void setCurrentItem(ItemStack stack) { result[0] = stack; }
}
