// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.Event;

public record PlayerDropItemEvent(Player getPlayer, Item getItemDrop) implements Event {}