/*
 * Translates '&' colour codes into the section-sign codes that chat renders.
 */
package me.cyrator.mjolnir;

import org.bukkit.ChatColor;

final class Text {

    static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
