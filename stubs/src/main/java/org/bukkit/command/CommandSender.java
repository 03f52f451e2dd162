// Bukkit API stand-in.
package org.bukkit.command;

public class CommandSender {
    public String name;
    public boolean op = true;
    public CommandSender(String name) { this.name = name; }
    public String getName() { return name; }
    /**
     * Any node answers with the op flag here, while Bukkit checks each node and its default.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { org.bukkit.Bukkit.print("[" + name + "] " + message); }
}
