// Bukkit API stand-in.
package org.bukkit.command;

public class PluginCommand extends Command {
    /**
     * A null executor is stored as is, while Bukkit falls back to the owning plugin.
     */
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
