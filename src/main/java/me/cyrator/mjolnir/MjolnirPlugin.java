/*
 * Plugin entry point that builds the item, recipe, resource-pack and listener services, wires them
 * into the server, and tears them down on disable. The listener reads the config on every event,
 * so reloadPlugin only refreshes the other three services.
 */
package me.cyrator.mjolnir;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class MjolnirPlugin extends JavaPlugin {

    private MjolnirItems items;
    private MjolnirRecipes recipes;
    private ResourcePackService resourcePacks;
    private MjolnirListener listener;

    @Override
    public void onEnable() {
        // The default config is saved first, because the services built next read from it.
        saveDefaultConfig();
        items = new MjolnirItems(this);
        recipes = new MjolnirRecipes(this, items);
        resourcePacks = new ResourcePackService(this);
        listener = new MjolnirListener(this, items, recipes, resourcePacks);

        recipes.register();
        resourcePacks.reload();
        getServer().getPluginManager().registerEvents(recipes, this);
        getServer().getPluginManager().registerEvents(listener, this);

        MjolnirCommand mjolnirCommand = new MjolnirCommand(this, items);
        PluginCommand command = getCommand("mjolnir");
        if (command != null) {
            command.setExecutor(mjolnirCommand);
            command.setTabCompleter(mjolnirCommand);
        }
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped before every service was created.
        if (listener != null) {
            // The listener shuts down first, so hammers still in flight return to their owners
            // before the other services stop.
            listener.shutdown();
        }
        if (recipes != null) {
            recipes.unregister();
        }
        if (resourcePacks != null) {
            resourcePacks.stop();
        }
    }

    void reloadPlugin() {
        reloadConfig();
        items.reload();
        recipes.register();
        resourcePacks.reload();
    }
}
