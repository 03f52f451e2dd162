// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long next, period;
    public boolean cancelled;
    /**
     * Returns no task, unlike Bukkit.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { this.period = period; Bukkit.getScheduler().runTaskLater(plugin, this, delay); }
    public void cancel() { cancelled = true; }
}
