/*
 * Drives the plugin through the stub console server, which takes text commands and prints what
 * happens. Each test starts a fresh server in a temporary folder, where Steve has joined and the
 * console has given him a hammer. Tests then run command lines and check the printed output,
 * inventories or world entities. After each test, stop calls the plugin's onDisable.
 */
package me.cyrator.mjolnir;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipInputStream;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MjolnirTest {

    /**
     * The console gives Steve a hammer. The first one lands in slot 0, the next in slot 1.
     */
    static final String GIVE = "cmd console mjolnir give Steve";
    /**
     * The nine crafting cells row by row, with "-" for empty. This matches the shape iron, star,
     * iron over two centred sticks.
     */
    static final String CRAFT = "IRON_BLOCK NETHER_STAR IRON_BLOCK - STICK - - STICK -";

    @TempDir
    File folder;
    Bukkit server;

    /** Steve joins, and the console gives him a hammer. */
    @BeforeEach
    void enable() throws ReflectiveOperationException {
        server = new Bukkit(folder, getClass().getClassLoader());
        server.run("join Steve", GIVE);
    }

    @AfterEach
    void disable() {
        server.run("stop");
    }

    private void assertPrints(String expected, String... lines) {
        String out = server.run(lines);
        assertTrue(out.contains(expected), out);
    }

    private Inventory inventory(String player) {
        return server.players.get(player).getInventory();
    }

    @Test
    void enableRegistersEverythingAndDisableUndoesIt() {
        assertEquals(1, server.recipes.size());
        // Counts every @EventHandler method across the plugin's registered listeners.
        assertEquals(9, server.handlers.size());
        // Steve uses the hammer and the server stops at once, so disabling must clean up a use
        // that is still under way.
        server.run("use Steve", "stop");
        assertEquals(1, server.world.entities.size());
        assertNotNull(inventory("Steve").getItem(0));
        assertTrue(server.recipes.isEmpty());
        // 8164 is the default pack port, so this shows the HTTP server was stopped.
        assertThrows(IOException.class, () -> new URL("http://localhost:8164/mjolnir.zip").openStream());
    }

    @Test
    void giveNeedsThePermissionAndAnOnlinePlayer() {
        // Steve is not op in this setup, so he is refused. The console needs a name, Nobody is
        // offline, and once Steve is op, "give" without a name targets himself: slot 1 gets the
        // second hammer.
        assertPrints("permission", "cmd Steve mjolnir give");
        assertPrints("Usage", "cmd console mjolnir give");
        assertPrints("Nobody is not online", "cmd console mjolnir give Nobody");
        assertPrints("1: MACE", "op Steve", "cmd Steve mjolnir give", "info Steve");
    }

    @Test
    void reloadRebuildsTheItemAndRecipeFromTheChangedConfig() throws IOException {
        Path config = folder.toPath().resolve("plugins/Mjolnir/config.yml");
        // Renames the item and sets the configured seconds to 0, then reloads through the command.
        Files.writeString(config, Files.readString(config).replace("&b&lMjolnir", "Thor").replace("seconds: 8.0", "seconds: 0"));
        assertPrints("crafted MACE x1 name Thor", "cmd console mjolnir reload", "craft Steve " + CRAFT);
        // With the default config, this same use-give-use sequence prints "Recharging" instead
        // (see the throw test).
        assertPrints("already in flight", "use Steve", GIVE, "use Steve");
    }

    @Test
    void tabCompletesPermittedSubCommandsThenOnlinePlayers() {
        // Steve lacks both permissions, so the list is empty. The console is op and can complete
        // reload.
        assertPrints("[]", "tab Steve mjolnir ");
        assertPrints("[reload]", "tab console mjolnir r");
        assertPrints("[Steve]", "tab console mjolnir give S");
    }

    @Test
    void craftingGivesAHammerBoundToTheCrafter() {
        assertPrints("Alex discovered mjolnir:mjolnir", "join Alex");
        // A wrong grid matches no recipe and prints nothing.
        assertEquals("", server.run("craft Alex IRON_BLOCK IRON_BLOCK IRON_BLOCK - STICK - - STICK -"));
        assertPrints("Bound to Alex", "craft Alex " + CRAFT);
    }

    @Test
    void joinBindsCarriedHammersAndOffersThePackThirtyTicksLater() {
        // Rejoining must not offer the pack during the first 29 ticks.
        assertFalse(server.run("quit Steve", "join Steve", "tick 29").contains("offered"));
        assertPrints("Bound to Steve", "info Steve");
        assertPrints("offered pack http://localhost:8164/mjolnir.zip", "tick");
    }

    @Test
    void servedPackIsAZipWithTheOfferedSha1() throws Exception {
        // In the printed offer, word 3 is the URL and word 5 the hex SHA-1.
        String[] offer = server.run("tick 30").split(" ");
        byte[] pack = new URL(offer[3]).openStream().readAllBytes();
        assertEquals(offer[5], HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(pack)));
        assertEquals("pack.mcmeta", new ZipInputStream(new ByteArrayInputStream(pack)).getNextEntry().getName());
    }

    @Test
    void thrownHammerStrikesWhereItLandsAndReturns() {
        // Bob stands 24 blocks along +z, which is where the stub aims every throw, and Far stands
        // at 40. A second use during the flight prints Recharging.
        assertPrints("Recharging", "spawn Bob 0 0 24", "spawn Far 0 0 40", "use Steve", GIVE, "use Steve");
        String flight = server.run("tick 60");
        // The strike lands at z 23.80 and hits Bob for 12, but not Far.
        assertTrue(flight.contains("effect at 0.00 0.00 23.80\nBob took 12.0 damage from Steve") && !flight.contains("Far took"), flight);
        assertTrue(flight.endsWith("Mjolnir is back.\n") && inventory("Steve").getItem(1) != null);
        // Bob is left slowed for 55 ticks.
        assertPrints("SLOWNESS, duration=55", "info Bob");
    }

    @Test
    void meleeHitAddsDamageUnlessTheHammerIsAnothers() {
        // A base hit of 7 from Steve's bound hammer deals 15.9.
        assertPrints("Bob took 15.9", "join Alex", "spawn Bob 0 0 2", "hit Steve Bob 7");
        assertPrints("1.40 health 4.1 effects [PotionEffect[type=SLOWNESS, duration=45", "info Bob");
        // Alex now holds the hammer bound to Steve.
        inventory("Alex").setItemInMainHand(inventory("Steve").getItemInMainHand());
        assertPrints("bound to another", "use Alex");
        // Alex's melee hit with Steve's hammer is cancelled outright.
        assertPrints("EntityDamageByEntityEvent cancelled", "hit Alex Bob 7");
    }

    @Test
    void hammerCantBeDroppedButAPlainMaceCan() {
        assertPrints("PlayerDropItemEvent cancelled", "drop Steve");
        // A mace without the hammer tag drops normally.
        inventory("Steve").setItemInMainHand(new ItemStack(Material.MACE));
        assertPrints("spawned item1", "drop Steve");
    }

    @Test
    void pickupRules() {
        server.run("join Alex", "spawn Bob 0 0 2", GIVE, "use Steve");
        Location here = new Location(server.world, 0, 0, 0);
        // Entity 3 comes after Steve, Alex and Bob. It is dropped again here together with Steve's
        // unbound slot-1 hammer, giving item2 and item3.
        server.world.dropItem(here, ((Item) server.world.entities.get(3)).getItemStack());
        server.world.dropItem(here, inventory("Steve").getItem(1));
        // Three pickups are refused: Steve's item1, Alex taking item2 (Steve's bound hammer), and
        // Bob, a non-player, taking item3.
        assertEquals("EntityPickupItemEvent cancelled\n".repeat(3), server.run("pickup Steve item1", "pickup Alex item2", "pickup Bob item3"));
        // The unbound hammer is picked up by Alex and bound to him.
        assertPrints("Bound to Alex", "pickup Alex item3", "info Alex");
    }

    @Test
    void containerTransfersAreCancelledButNotAtTheWorkbench() {
        server.run("open Steve CHEST");
        String out = server.run("click Steve 27 MOVE_TO_OTHER_INVENTORY", "click Steve 0 HOTBAR_SWAP 0", "click Steve 27 PICKUP_ALL",
                "click Steve 0 PLACE_ALL", "drag Steve 28 0", "open Steve WORKBENCH", "click Steve 1 PLACE_ALL");
        // Messages sent to Steve are stripped. Three container clicks and the drag are cancelled,
        // while placing into the workbench is not.
        assertEquals("InventoryClickEvent cancelled\n".repeat(3) + "InventoryDragEvent cancelled\n", out.replaceAll("\\[Steve.*\n", ""));
    }

    @Test
    void quitWithTheHammerInFlightPutsItBackOnce() {
        // Steve quits three ticks into a use and five more ticks pass. The hammer must come back
        // to slot 0, and slot 1 must stay empty, so it is not restored twice.
        server.run("use Steve", "tick 3", "quit Steve", "tick 5");
        assertTrue(server.world.entities.isEmpty() && inventory("Steve").getItem(0) != null);
        assertNull(inventory("Steve").getItem(1));
    }
}
