/*
 * Owns the shaped crafting recipe whose result is the current hammer. The registered flag records
 * whether the server accepted the recipe, so unregister and discover act only while it is live. A
 * craft listener swaps the crafted hammer for one bound to the crafting player.
 */
package me.cyrator.mjolnir;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ShapedRecipe;

final class MjolnirRecipes implements Listener {

    private final MjolnirPlugin plugin;
    private final MjolnirItems items;
    private final NamespacedKey key;
    private boolean registered;

    MjolnirRecipes(MjolnirPlugin plugin, MjolnirItems items) {
        this.plugin = plugin;
        this.items = items;
        this.key = new NamespacedKey(plugin, "mjolnir");
    }

    void register() {
        // Removing first lets a reload re-add the recipe under the same key. If the config
        // disables the recipe, none remains.
        unregister();
        if (!plugin.getConfig().getBoolean("recipe.enabled", true)) {
            return;
        }
        // The result is a copy of the template as it is now, so a recipe registered after a reload
        // yields the renamed item.
        ShapedRecipe recipe = new ShapedRecipe(key, items.create());
        // Top row iron block, nether star, iron block. The middle and bottom rows hold a stick in
        // the centre only.
        recipe.shape("INI", " S ", " S ");
        recipe.setIngredient('I', Material.IRON_BLOCK);
        recipe.setIngredient('N', Material.NETHER_STAR);
        recipe.setIngredient('S', Material.STICK);
        registered = plugin.getServer().addRecipe(recipe);
    }

    void unregister() {
        if (registered) {
            plugin.getServer().removeRecipe(key);
            registered = false;
        }
    }

    void discover(Player player) {
        if (registered) {
            player.discoverRecipe(key);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // getCurrentItem is the result slot. Putting the bound copy there binds the hammer before
        // it reaches the crafter.
        if (event.getWhoClicked() instanceof Player player && items.isMjolnir(event.getCurrentItem())) {
            event.setCurrentItem(items.bindIfNeeded(event.getCurrentItem(), player));
        }
    }
}
