// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.HexFormat;
import org.bukkit.*;

public class Player extends HumanEntity {
    public Player(String name) { super(name, new Location(Bukkit.server.world, 0, 0, 0)); op = false; }
    public boolean isOnline() { return getWorld().entities.contains(this); }
    public void discoverRecipe(NamespacedKey key) { Bukkit.print(name + " discovered " + key); }
    /**
     * Only prints the offer; no pack is sent.
     */
    public void setResourcePack(String url, byte[] hash, String prompt, boolean required) {
        Bukkit.print(name + " offered pack " + url + " sha1 " + HexFormat.of().formatHex(hash) + " required " + required + " " + prompt);
    }
}
