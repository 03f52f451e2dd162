// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public record InventoryClickEvent(InventoryView getView, int getRawSlot, InventoryAction getAction, int getHotbarButton) implements Event {
    public HumanEntity getWhoClicked() { return getView.getPlayer(); }
    public ItemStack getCursor() { return getView.getPlayer().cursor; }
    public ItemStack getCurrentItem() { return getView.inventory(getRawSlot).getItem(getView.slot(getRawSlot)); }
}
