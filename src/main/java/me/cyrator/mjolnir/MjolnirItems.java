/*
 * Builds and recognises the hammer item. A template MACE carries the configured name, lore and
 * custom model data, plus the string "mjolnir" under the item-kind key in its persistent data.
 * create hands out copies of it. A stack counts as a hammer by that tag alone, so a plain mace
 * does not, and hammers made before a reload still do. Binding stores the first holder's UUID
 * under the owner key and adds a lore line. canUse then lets only that player, or anyone while the
 * hammer is unbound, use it.
 */
package me.cyrator.mjolnir;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class MjolnirItems {

    private final MjolnirPlugin plugin;
    private final NamespacedKey itemKindKey;
    private final NamespacedKey ownerKey;
    /**
     * Replaced as a whole on each reload. create clones it, so handed-out hammers never share meta
     * with it.
     */
    private ItemStack template;

    MjolnirItems(MjolnirPlugin plugin) {
        this.plugin = plugin;
        this.itemKindKey = new NamespacedKey(plugin, "item-kind");
        this.ownerKey = new NamespacedKey(plugin, "owner");
        // Runs reload here so template is set before the first create call.
        reload();
    }

    void reload() {
        template = new ItemStack(Material.MACE);
        ItemMeta meta = template.getItemMeta();
        meta.setDisplayName(Text.color(plugin.getConfig().getString("item.name", "&b&lMjolnir")));
        meta.setLore(plugin.getConfig().getStringList("item.lore").stream().map(Text::color).toList());
        // 1001 is used when the config has no number at item.custom-model-data.
        meta.setCustomModelData(plugin.getConfig().getInt("item.custom-model-data", 1001));
        meta.getPersistentDataContainer().set(itemKindKey, PersistentDataType.STRING, "mjolnir");
        template.setItemMeta(meta);
    }

    NamespacedKey itemKindKey() {
        return itemKindKey;
    }

    ItemStack create() {
        return template.clone();
    }

    boolean isMjolnir(ItemStack stack) {
        // Null, air or a stack without meta is rejected before any meta is read.
        if (stack == null || stack.getType() == Material.AIR || !stack.hasItemMeta()) {
            return false;
        }
        return "mjolnir".equals(stack.getItemMeta().getPersistentDataContainer().get(itemKindKey, PersistentDataType.STRING));
    }

    /**
     * Expects a stack that has meta. With no owner entry the result is null, and a stored string
     * that is not a UUID makes fromString throw IllegalArgumentException.
     */
    UUID ownerOf(ItemStack stack) {
        String owner = stack.getItemMeta().getPersistentDataContainer().get(ownerKey, PersistentDataType.STRING);
        return owner == null ? null : UUID.fromString(owner);
    }

    ItemStack bindIfNeeded(ItemStack stack, Player player) {
        // A non-hammer or an already-bound hammer comes back as the same instance, so binding
        // happens once and the first owner is kept.
        if (!isMjolnir(stack) || ownerOf(stack) != null) {
            return stack;
        }
        // The input stack is left untouched, so the caller has to put the returned copy where the
        // original was.
        ItemStack bound = stack.clone();
        ItemMeta meta = bound.getItemMeta();
        meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
        // getLore can be null on a stack with no lore, so it falls back to an empty list, copied
        // into a mutable one.
        List<String> lore = new ArrayList<>(Objects.requireNonNullElse(meta.getLore(), List.of()));
        lore.add(Text.color(plugin.getConfig().getString("item.owner-lore", "&8Bound to %player%").replace("%player%", player.getName())));
        meta.setLore(lore);
        bound.setItemMeta(meta);
        return bound;
    }

    boolean canUse(Player player, ItemStack stack) {
        UUID owner = ownerOf(stack);
        // An unbound hammer is usable by anyone.
        return owner == null || owner.equals(player.getUniqueId());
    }
}
