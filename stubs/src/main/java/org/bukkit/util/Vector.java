// Bukkit API stand-in.
package org.bukkit.util;

public class Vector {
    public double x, y, z;
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { return add(new Vector(-v.x, -v.y, -v.z)); }
    public Vector multiply(double f) { x *= f; y *= f; z *= f; return this; }
    public Vector normalize() { return multiply(1 / Math.sqrt(lengthSquared())); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public Vector setY(double y) { this.y = y; return this; }
    /**
     * Values are rounded to two decimals and separated by spaces, while Bukkit prints full values
     * separated by commas.
     */
    public String toString() { return String.format("%.2f %.2f %.2f", x, y, z); }
}
