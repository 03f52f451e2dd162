// Bukkit API stand-in.
package org.bukkit;

public enum Particle { ELECTRIC_SPARK, ENCHANTED_HIT }