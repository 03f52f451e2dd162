// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.potion.*;

public class LivingEntity extends Entity {
    public double health = 20;
    public final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    public LivingEntity(String name, Location location) { super(name, location); }
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    public void addPotionEffect(PotionEffect effect) { effects.put(effect.type(), effect); }
    public String toString() { return super.toString() + " health " + health + " effects " + effects.values(); }
    /**
     * Removes the entity once health reaches zero; Bukkit does not remove a dying entity at once.
     */
    public void damage(double amount, Entity source) {
        health = Math.max(0, health - amount);
        Bukkit.print(String.format("%s took %.1f damage from %s, health %.1f", name, amount, source.name, health));
        if (health == 0) remove();
    }
}
