// Bukkit API stand-in.
package org.bukkit.event.inventory;

public enum InventoryType {
    /**
     * PLAYER has 36 slots here, while Bukkit's has 41, adding armor and offhand.
     */
    CHEST(27), WORKBENCH(10), CRAFTING(5), CREATIVE(9), PLAYER(36);
    public final int size;
    InventoryType(int size) { this.size = size; }
}
