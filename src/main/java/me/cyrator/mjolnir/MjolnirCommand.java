/*
 * Runs the mjolnir command and its tab completion. The first argument must be give or reload, and
 * the sender needs the permission "mjolnir." plus that word. Reload rebuilds the plugin's state.
 * Give puts a fresh hammer into the named online player's inventory, or the sending player's own,
 * and drops whatever does not fit at their feet. Every reply is read from the config under
 * messages, with the prefix put first and colour codes translated.
 */
package me.cyrator.mjolnir;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

final class MjolnirCommand implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("give", "reload");

    private final MjolnirPlugin plugin;
    private final MjolnirItems items;

    MjolnirCommand(MjolnirPlugin plugin, MjolnirItems items) {
        this.plugin = plugin;
        this.items = items;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty or unknown subcommand stops here with the usage text, so the permission check
        // below only ever builds "mjolnir.give" or "mjolnir.reload".
        if (args.length == 0 || !SUBCOMMANDS.contains(args[0])) {
            message(sender, "messages.usage", "");
        } else if (!sender.hasPermission("mjolnir." + args[0])) {
            message(sender, "messages.no-permission", "");
        } else if (args[0].equals("reload")) {
            plugin.reloadPlugin();
            message(sender, "messages.reloaded", "");
        } else if (args.length < 2 && !(sender instanceof Player)) {
            message(sender, "messages.usage", "");
        } else {
            // With a name given, only an online player whose name matches exactly is found.
            // Otherwise target is null, and the name the sender typed goes into the not-found
            // message.
            Player target = args.length > 1 ? Bukkit.getPlayerExact(args[1]) : (Player) sender;
            if (target == null) {
                message(sender, "messages.player-not-found", args[1]);
                return true;
            }
            // addItem returns the stacks that did not fit, keyed by argument index. Dropping each
            // one means a full inventory still gets the hammer, on the ground.
            for (ItemStack leftover : target.getInventory().addItem(items.create()).values()) {
                target.getWorld().dropItemNaturally(target.getLocation(), leftover);
            }
            message(sender, "messages.given", target.getName());
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // An empty prefix matches both words, so the list is filtered only by permission. For
            // example, "r" typed by a sender with mjolnir.reload gives [reload].
            return SUBCOMMANDS.stream().filter(sub -> sub.startsWith(args[0]) && sender.hasPermission("mjolnir." + sub)).toList();
        }
        if (args.length == 2 && args[0].equals("give")) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(name -> name.startsWith(args[1])).toList();
        }
        return List.of();
    }

    private void message(CommandSender sender, String path, String player) {
        // A missing message path gives "", so only the prefix is sent. %player% is replaced before
        // colour translation, and callers with no player pass "".
        sender.sendMessage(Text.color(plugin.getConfig().getString("messages.prefix", "")) + Text.color(plugin.getConfig().getString(path, "").replace("%player%", player)));
    }
}
