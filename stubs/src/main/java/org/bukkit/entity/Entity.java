// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity extends CommandSender {
    private final UUID id = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    public Location location;
    public Vector velocity = new Vector(0, 0, 0);
    public boolean onGround, dead;
    public Entity(String name, Location location) { super(name); this.location = location; }
    public UUID getUniqueId() { return id; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public void setVelocity(Vector v) { velocity = new Vector(v.x, v.y, v.z); }
    public boolean isOnGround() { return onGround; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }
    public void remove() { dead = true; getWorld().entities.remove(this); }
    /**
     * Ignores its argument in this stub, unlike Bukkit, where an invulnerable entity takes no
     * damage.
     */
    public void setInvulnerable(boolean invulnerable) {}
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public String toString() { return name + " at " + location + " velocity " + velocity + (onGround ? " on ground" : ""); }
}
