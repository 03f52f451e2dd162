/*
 * Adds combat and throwing behaviour to hammer items and keeps those items from leaving their
 * holder. Interact and hit events check ownership through MjolnirItems, then either boost a melee
 * hit or start a throw. A throw spawns an item entity that a per-tick task flies, lands with an
 * area impact, and then steers back to the thrower. The throw task, the quit handler and shutdown
 * share the activeThrows map and the per-player cooldown timestamps. Drop, pickup, click and drag
 * handlers cancel moves of the hammer out of the player's hands or into containers.
 */
package me.cyrator.mjolnir;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

final class MjolnirListener implements Listener {

    private final MjolnirPlugin plugin;
    private final MjolnirItems items;
    private final MjolnirRecipes recipes;
    private final ResourcePackService resourcePacks;
    /**
     * Maps a player id to the epoch millisecond at which their next throw is allowed; a missing
     * entry counts as 0, meaning no cooldown.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Holds at most one airborne hammer per player; the throw task, onQuit and shutdown remove the
     * entry when the flight ends, so its presence means a throw is still in progress.
     */
    private final Map<UUID, Item> activeThrows = new HashMap<>();

    MjolnirListener(MjolnirPlugin plugin, MjolnirItems items, MjolnirRecipes recipes, ResourcePackService resourcePacks) {
        this.plugin = plugin;
        this.items = items;
        this.recipes = recipes;
        this.resourcePacks = resourcePacks;
    }

    /**
     * Gives any hammer still in flight back to its owner so none outlives the plugin, then drops
     * all state.
     */
    void shutdown() {
        activeThrows.forEach((id, item) -> {
            Player owner = Bukkit.getPlayer(id);
            // Live hammers go back to their owner if the owner is online; otherwise the entity is
            // only removed.
            if (item != null && !item.isDead() && owner != null) returnToPlayer(owner, item, false);
            else if (item != null) item.remove();
        });
        activeThrows.clear();
        cooldowns.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        recipes.discover(player);
        // Hammers already in the inventory pass through bindIfNeeded on join.
        refreshMjolnirItems(player);
        // The resource pack is sent 30 ticks after join, about 1.5 seconds at the normal 20 ticks
        // per second.
        Bukkit.getScheduler().runTaskLater(plugin, () -> resourcePacks.send(player), 30L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Item thrown = activeThrows.remove(event.getPlayer().getUniqueId());
        if (thrown != null && !thrown.isDead()) {
            returnToPlayer(event.getPlayer(), thrown, false);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand copy of the event is handled, so one right click cannot act twice.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!items.isMjolnir(hand)) {
            return;
        }

        // The event is cancelled before any further check, so the hammer never performs its normal
        // right-click use, even when the throw is refused.
        event.setCancelled(true);
        // The stack returned by bindIfNeeded is written back to the hand before canUse runs, so
        // the ownership check sees the updated item.
        hand = items.bindIfNeeded(hand, player);
        player.getInventory().setItemInMainHand(hand);
        if (!items.canUse(player, hand)) {
            message(player, "messages.not-owner");
            return;
        }

        if (!plugin.getConfig().getBoolean("throw.enabled", true)) {
            return;
        }
        // While a hammer is airborne, a running cooldown message takes precedence over the
        // already-thrown message.
        if (activeThrows.containsKey(player.getUniqueId())) {
            if (hasCooldown(player)) {
                sendCooldownMessage(player);
                return;
            }
            message(player, "messages.already-thrown");
            return;
        }
        // checkCooldown both tests the cooldown and, when it passes, starts the next one, so the
        // cooldown begins when the throw starts.
        if (!checkCooldown(player)) {
            return;
        }

        throwHammer(player, hand);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHit(EntityDamageByEntityEvent event) {
        // Only direct melee hits by a player on a living target are handled.
        if (!(event.getDamager() instanceof Player player) || !(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!items.isMjolnir(hand)) {
            return;
        }
        hand = items.bindIfNeeded(hand, player);
        player.getInventory().setItemInMainHand(hand);
        if (!items.canUse(player, hand)) {
            event.setCancelled(true);
            message(player, "messages.not-owner");
            return;
        }

        double multiplier = plugin.getConfig().getDouble("combat.damage-multiplier", 1.7D);
        double bonus = plugin.getConfig().getDouble("combat.bonus-damage", 4.0D);
        // With the defaults, an 8-point hit becomes 8 × 1.7 + 4 = 17.6.
        event.setDamage(event.getDamage() * multiplier + bonus);
        if (plugin.getConfig().getBoolean("combat.lightning-on-hit", true)) {
            strike(target.getLocation(), plugin.getConfig().getBoolean("combat.lightning-real", false));
        }
        applyKnockback(player.getLocation(), target, plugin.getConfig().getDouble("combat.knockback-strength", 1.4D));
        applyCombatStun(target, plugin.getConfig().getInt("combat.stun.duration-ticks", 45));
        playHitEffects(target.getLocation());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (!plugin.getConfig().getBoolean("protection.prevent-drop", true)) {
            return;
        }
        if (!items.isMjolnir(event.getItemDrop().getItemStack())) {
            return;
        }
        event.setCancelled(true);
        message(event.getPlayer(), "messages.drop-blocked");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        ItemStack stack = event.getItem().getItemStack();
        if (!items.isMjolnir(stack)) {
            return;
        }

        if (event.getEntity() instanceof Player player) {
            // A player may not pick up an item entity carrying the kind tag that throwHammer sets,
            // so a hammer in flight is never grabbed mid-air.
            if (event.getItem().getPersistentDataContainer().has(items.itemKindKey(), PersistentDataType.STRING)) {
                event.setCancelled(true);
                return;
            }

            UUID owner = items.ownerOf(stack);
            if (owner != null && !owner.equals(player.getUniqueId()) && plugin.getConfig().getBoolean("owner.prevent-other-pickup", true)) {
                event.setCancelled(true);
                return;
            }
            // An unowned hammer that is picked up gets bound to the player who picks it up.
            if (owner == null) {
                event.getItem().setItemStack(items.bindIfNeeded(stack, player));
            }
            return;
        }

        // Non-player entities can never pick up a hammer.
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!plugin.getConfig().getBoolean("protection.prevent-container-transfer", true)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!hasContainerOpen(event.getView().getTopInventory().getType())) {
            return;
        }

        int topSize = event.getView().getTopInventory().getSize();
        // Raw slots below the top inventory's size belong to the open container; raw slots from
        // there upward are the player's own inventory.
        boolean clickedTop = event.getRawSlot() >= 0 && event.getRawSlot() < topSize;
        ItemStack hotbar = null;
        // For number-key swaps, the hotbar stack is also checked, because the hammer can enter the
        // container from the hotbar without being on the cursor or in the clicked slot.
        if (event.getAction() == InventoryAction.HOTBAR_SWAP || isHotbarMoveAndReadd(event.getAction())) {
            int button = event.getHotbarButton();
            // The range check guards against a button value that is not a valid inventory index.
            if (button >= 0 && button < player.getInventory().getSize()) {
                hotbar = player.getInventory().getItem(button);
            }
        }

        boolean blocked = false;
        // Clicking inside the container is blocked when the hammer is on the cursor, in the
        // clicked slot, or on the swapped hotbar key.
        if (clickedTop && (items.isMjolnir(event.getCursor()) || items.isMjolnir(event.getCurrentItem()) || items.isMjolnir(hotbar))) {
            blocked = true;
        }
        // From the player's own inventory, only a shift-click move of the hammer is blocked;
        // ordinary rearranging is still allowed.
        if (!clickedTop && items.isMjolnir(event.getCurrentItem()) && event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            blocked = true;
        }

        if (blocked) {
            event.setCancelled(true);
            message(player, "messages.transfer-blocked");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!plugin.getConfig().getBoolean("protection.prevent-container-transfer", true)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!hasContainerOpen(event.getView().getTopInventory().getType())) {
            return;
        }
        if (!items.isMjolnir(event.getOldCursor())) {
            return;
        }

        int topSize = event.getView().getTopInventory().getSize();
        // A drag is cancelled as a whole if any of its slots falls in the container.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot < topSize) {
                event.setCancelled(true);
                message(player, "messages.transfer-blocked");
                return;
            }
        }
    }

    private void throwHammer(Player player, ItemStack hand) {
        // The thrown entity carries a one-item copy; a stacked hand keeps the rest, and a single
        // item empties the hand.
        ItemStack thrownStack = hand.clone();
        thrownStack.setAmount(1);

        if (hand.getAmount() <= 1) {
            player.getInventory().setItemInMainHand(null);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItemInMainHand(hand);
        }

        // The item spawns 0.7 blocks in front of the eyes so it does not start inside the player.
        Location spawn = player.getEyeLocation().add(player.getEyeLocation().getDirection().normalize().multiply(0.7D));
        Item thrown = player.getWorld().dropItem(spawn, thrownStack);
        // An endless pickup delay and the kind tag keep players from collecting the hammer while
        // it is tracked; it only comes back through returnToPlayer or the task's own inventory
        // insert.
        thrown.setPickupDelay(Integer.MAX_VALUE);
        thrown.setInvulnerable(true);
        thrown.getPersistentDataContainer().set(items.itemKindKey(), PersistentDataType.STRING, "thrown");

        Vector direction = player.getEyeLocation().getDirection().normalize();
        double speed = plugin.getConfig().getDouble("throw.velocity", 1.65D);
        double upward = plugin.getConfig().getDouble("throw.upward-boost", 0.12D);
        // Velocity is the unit look direction times throw.velocity plus a fixed upward boost; with
        // the defaults, a level throw moves at 1.65 forward and 0.12 up per tick.
        thrown.setVelocity(direction.multiply(speed).add(new Vector(0.0D, upward, 0.0D)));

        activeThrows.put(player.getUniqueId(), thrown);
        if (plugin.getConfig().getBoolean("effects.sounds", true)) {
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_TRIDENT_THROW, 1.0F, 0.75F);
        }

        new BukkitRunnable() {
            private int ticks;
            private boolean impacted;
            // Counts down the ticks between landing and the start of the return flight; it is read
            // from the config once, when the task is created.
            private int impactDelay = plugin.getConfig().getInt("throw.impact-delay-ticks", 8);

            @Override
            public void run() {
                // If the entity vanishes but is still tracked, its stack is put back into the
                // online owner's inventory, and anything that does not fit is dropped at the
                // owner's feet.
                if (thrown.isDead() || !thrown.isValid()) {
                    if (activeThrows.remove(player.getUniqueId()) != null) {
                        Player owner = Bukkit.getPlayer(player.getUniqueId());
                        if (owner != null && owner.isOnline()) {
                            Map<Integer, ItemStack> leftovers = owner.getInventory().addItem(thrown.getItemStack());
                            leftovers.values().forEach(leftover -> owner.getWorld().dropItemNaturally(owner.getLocation(), leftover));
                        }
                    }
                    cancel();
                    return;
                }

                if (!impacted) {
                    spawnTrail(thrown.getLocation());
                    // The hammer may land on the ground only after min-flight-ticks, so it is not
                    // triggered right after release; it is forced down at max-flight-ticks. With
                    // the defaults, it impacts between tick 8 and tick 70.
                    boolean canLand = ticks >= plugin.getConfig().getInt("throw.min-flight-ticks", 8);
                    boolean shouldImpact = (canLand && thrown.isOnGround())
                            || ticks >= plugin.getConfig().getInt("throw.max-flight-ticks", 70);
                    if (shouldImpact) {
                        impacted = true;
                        thrown.setVelocity(new Vector(0, 0, 0));
                        // Impact failures are logged rather than thrown, so the task still reaches
                        // the return phase and the hammer is not stranded.
                        try {
                            impact(player, thrown.getLocation());
                        } catch (RuntimeException ex) {
                            plugin.getLogger().warning("Could not run Mjolnir impact effects: " + ex.getMessage());
                        }
                    }
                } else if (impactDelay-- <= 0) {
                    Player owner = Bukkit.getPlayer(player.getUniqueId());
                    if (owner == null || !owner.isOnline()) {
                        thrown.remove();
                        activeThrows.remove(player.getUniqueId());
                        cancel();
                        return;
                    }
                    // A hammer left in another world cannot fly back, so it is returned straight
                    // to the inventory.
                    if (!owner.getWorld().equals(thrown.getWorld())) {
                        returnToPlayer(owner, thrown, true);
                        activeThrows.remove(owner.getUniqueId());
                        cancel();
                        return;
                    }

                    Vector toOwner = owner.getEyeLocation().toVector().subtract(thrown.getLocation().toVector());
                    // A squared distance of 2.25 means the hammer is within 1.5 blocks of the
                    // owner's eyes.
                    if (toOwner.lengthSquared() <= 2.25D) {
                        returnToPlayer(owner, thrown, true);
                        activeThrows.remove(owner.getUniqueId());
                        cancel();
                        return;
                    }
                    double returnSpeed = plugin.getConfig().getDouble("throw.return-speed", 1.25D);
                    // Velocity is recomputed every tick toward the owner's current eye position,
                    // so the hammer follows a moving player.
                    thrown.setVelocity(toOwner.normalize().multiply(returnSpeed));
                    spawnTrail(thrown.getLocation());
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private boolean checkCooldown(Player player) {
        if (hasCooldown(player)) {
            sendCooldownMessage(player);
            return false;
        }
        double cooldownSeconds = plugin.getConfig().getDouble("throw.cooldown-seconds", 8.0D);
        // A cooldown of 8.0 seconds stores now + 8000 ms.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + (long) (cooldownSeconds * 1000L));
        return true;
    }

    private boolean hasCooldown(Player player) {
        long now = System.currentTimeMillis();
        long next = cooldowns.getOrDefault(player.getUniqueId(), 0L);
        return next > now;
    }

    private void sendCooldownMessage(Player player) {
        long now = System.currentTimeMillis();
        long next = cooldowns.getOrDefault(player.getUniqueId(), 0L);
        // The remaining time is rounded up to tenths of a second with a floor of 0.1. For example,
        // 2345 ms gives ceil(23.45) = 24, so 2.4 seconds.
        double seconds = Math.max(0.1D, Math.ceil((next - now) / 100.0D) / 10.0D);
        player.sendMessage(prefix() + Text.color(plugin.getConfig().getString("messages.cooldown", "").replace("%seconds%", String.valueOf(seconds))));
    }

    private void impact(Player owner, Location location) {
        strike(location, plugin.getConfig().getBoolean("throw.impact.lightning-real", false));
        World world = location.getWorld();
        if (world == null) {
            return;
        }

        double radius = plugin.getConfig().getDouble("throw.impact.radius", 4.0D);
        double damage = plugin.getConfig().getDouble("throw.impact.damage", 12.0D);
        int stunTicks = plugin.getConfig().getInt("throw.impact.stun-duration-ticks", 55);

        // getNearbyEntities searches a box, so the squared-distance test below cuts it to a
        // sphere. With radius 4, an entity offset by (3, 3, 3) is in the box but has a squared
        // distance of 27, which exceeds 16, so it is skipped.
        for (Entity entity : world.getNearbyEntities(location, radius, radius, radius)) {
            if (!(entity instanceof LivingEntity living) || entity.equals(owner) || living.isDead()) {
                continue;
            }
            if (living.getLocation().distanceSquared(location) > radius * radius) {
                continue;
            }
            // Passing the owner as the damage source credits the thrower with the damage.
            living.damage(damage, owner);
            applyKnockback(location, living, plugin.getConfig().getDouble("throw.impact.knockback-strength", 1.8D));
            applyCombatStun(living, stunTicks);
        }

        if (plugin.getConfig().getBoolean("effects.particles", true)) {
            world.spawnParticle(Particle.ELECTRIC_SPARK, location, plugin.getConfig().getInt("effects.impact-particle-count", 60), 1.0D, 0.45D, 1.0D, 0.08D);
            world.spawnParticle(Particle.ENCHANTED_HIT, location, 18, 0.8D, 0.35D, 0.8D, 0.05D);
        }
        if (plugin.getConfig().getBoolean("effects.sounds", true)) {
            world.playSound(location, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.1F, 1.05F);
            world.playSound(location, Sound.ITEM_TRIDENT_THUNDER, 0.8F, 1.25F);
        }
    }

    private void strike(Location location, boolean realLightning) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        if (realLightning) {
            world.strikeLightning(location);
        } else {
            world.strikeLightningEffect(location);
        }
    }

    private void applyKnockback(Location source, LivingEntity target, double strength) {
        if (strength <= 0.0D) {
            return;
        }
        // The push is horizontal, away from the source. If the target stands almost exactly on the
        // source, the reverse of its facing is used instead. The vertical component is always set
        // to 0.35 afterwards.
        Vector vector = target.getLocation().toVector().subtract(source.toVector());
        vector.setY(0.0D);
        if (vector.lengthSquared() <= 0.0001D) {
            vector = target.getLocation().getDirection().multiply(-1.0D);
        }
        target.setVelocity(vector.normalize().multiply(strength).setY(0.35D));
    }

    private void applyCombatStun(LivingEntity target, int durationTicks) {
        if (!plugin.getConfig().getBoolean("combat.stun.enabled", true) || durationTicks <= 0) {
            return;
        }
        int slowness = plugin.getConfig().getInt("combat.stun.slowness-amplifier", 3);
        int weakness = plugin.getConfig().getInt("combat.stun.weakness-amplifier", 1);
        // Negative configured amplifiers are clamped to 0, the lowest effect level.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, durationTicks, Math.max(0, slowness), true, true, true));
        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, durationTicks, Math.max(0, weakness), true, true, true));
    }

    private void playHitEffects(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        if (plugin.getConfig().getBoolean("effects.particles", true)) {
            // add changes this Location in place, so the sound below also plays one block up.
            world.spawnParticle(Particle.ELECTRIC_SPARK, location.add(0.0D, 1.0D, 0.0D), 18, 0.45D, 0.6D, 0.45D, 0.05D);
        }
        if (plugin.getConfig().getBoolean("effects.sounds", true)) {
            world.playSound(location, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 0.7F, 1.35F);
        }
    }

    private void spawnTrail(Location location) {
        if (!plugin.getConfig().getBoolean("effects.particles", true)) {
            return;
        }
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.spawnParticle(
                Particle.ELECTRIC_SPARK,
                location,
                plugin.getConfig().getInt("effects.trail-particle-count", 2),
                0.1D,
                0.1D,
                0.1D,
                0.01D
        );
    }

    private void returnToPlayer(Player player, Item thrown, boolean notify) {
        // The stack is read before the entity is removed; overflow from a full inventory is
        // dropped at the player's feet rather than lost.
        ItemStack stack = thrown.getItemStack();
        thrown.remove();
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack);
        leftovers.values().forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        if (plugin.getConfig().getBoolean("effects.sounds", true)) {
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_TRIDENT_RETURN, 1.0F, 1.2F);
        }
        if (notify) {
            message(player, "messages.returned");
        }
    }

    private boolean hasContainerOpen(InventoryType type) {
        // The player's own crafting view, the creative view and a workbench count as "no
        // container"; every other top inventory is protected.
        return type != InventoryType.CRAFTING && type != InventoryType.CREATIVE && type != InventoryType.WORKBENCH;
    }

    private boolean isHotbarMoveAndReadd(InventoryAction action) {
        // Matching on the name rather than the enum constant avoids a direct reference to that
        // constant, so the check still works where the constant does not exist.
        return "HOTBAR_MOVE_AND_READD".equals(action.name());
    }

    private void refreshMjolnirItems(Player player) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (items.isMjolnir(stack)) {
                player.getInventory().setItem(slot, items.bindIfNeeded(stack, player));
            }
        }
        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (items.isMjolnir(offhand)) {
            player.getInventory().setItemInOffHand(items.bindIfNeeded(offhand, player));
        }
    }

    private void message(HumanEntity entity, String path) {
        entity.sendMessage(prefix() + Text.color(plugin.getConfig().getString(path, "")));
    }

    private String prefix() {
        return Text.color(plugin.getConfig().getString("messages.prefix", ""));
    }
}
