// Bukkit API stand-in.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public class World {
    public final List<Entity> entities = new ArrayList<>();
    private int items;
    public Entity add(Entity entity) {
        if (entity instanceof Item) entity.name = "item" + ++items;
        entities.add(entity);
        Bukkit.print("spawned " + entity);
        return entity;
    }
    public Item dropItem(Location at, ItemStack stack) { return (Item) add(new Item(at, stack)); }
    /**
     * No random offset here, unlike Bukkit.
     */
    public Item dropItemNaturally(Location at, ItemStack stack) { return dropItem(at, stack); }
    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra) { Bukkit.print("particle " + particle + " x" + count + " at " + at); }
    public void playSound(Location at, Sound sound, float volume, float pitch) { Bukkit.print("sound " + sound + " at " + at); }
    /**
     * Only prints here. In Bukkit, a real bolt can damage and ignite what it hits.
     */
    public void strikeLightning(Location at) { Bukkit.print("lightning at " + at); }
    public void strikeLightningEffect(Location at) { Bukkit.print("lightning effect at " + at); }
    public List<Entity> getNearbyEntities(Location c, double dx, double dy, double dz) {
        return entities.stream().filter(e -> Math.abs(e.location.x - c.x) <= dx && Math.abs(e.location.y - c.y) <= dy && Math.abs(e.location.z - c.z) <= dz).toList();
    }
    void tick() {
        for (Entity e : entities) {
            if (e instanceof Player) continue;
            e.location.add(e.velocity);
            e.velocity.y -= 0.04;
            e.onGround = e.location.y <= 0;
            if (e.onGround) {
                e.location.y = 0;
                e.velocity = new org.bukkit.util.Vector(0, 0, 0);
            }
        }
    }
}
