// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    public double x, y, z;
    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public World getWorld() { return world; }
    public Location add(Vector v) { return add(v.x, v.y, v.z); }
    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    /**
     * Always points along +z here, while Bukkit derives the direction from yaw and pitch.
     */
    public Vector getDirection() { return new Vector(0, 0, 1); }
    public Vector toVector() { return new Vector(x, y, z); }
    public double distanceSquared(Location other) { return toVector().subtract(other.toVector()).lengthSquared(); }
    public Location clone() { return new Location(world, x, y, z); }
    public String toString() { return toVector().toString(); }
}
