// Bukkit API stand-in.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char alternate, String text) {
        // An uppercase code letter stays uppercase here, while Bukkit lowercases it.
        return text.replaceAll("(?i)\\Q" + alternate + "\\E([0-9a-fk-orx])", "\u00a7$1");
    }
}
