// Bukkit API stand-in.
package org.bukkit;

public enum Material { AIR, MACE, IRON_BLOCK, NETHER_STAR, STICK }