// Bukkit API stand-in.
package org.bukkit.event.inventory;

import java.util.Set;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public record InventoryDragEvent(InventoryView getView, ItemStack getOldCursor, Set<Integer> getRawSlots) implements Event {
    public HumanEntity getWhoClicked() { return getView.getPlayer(); }
}
