// Bukkit API stand-in.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public record InventoryView(Inventory getTopInventory, HumanEntity getPlayer) {
    public Inventory inventory(int raw) { return raw < getTopInventory.getSize() ? getTopInventory : getPlayer.getInventory(); }
    /**
     * The slot is mapped by a plain offset, whereas Bukkit's convertSlot moves a player
     * inventory's last nine raw slots onto hotbar indices 0-8.
     */
    public int slot(int raw) { return raw < getTopInventory.getSize() ? raw : raw - getTopInventory.getSize(); }
}
