// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public record EntityDamageByEntityEvent(Entity getDamager, Entity getEntity, double[] damage) implements Event {
    public double getDamage() { return damage[0]; }
    /**
     * Only the shared array element changes, because this stub models no damage modifiers.
     */
    public void setDamage(double value) { damage[0] = value; }
}
