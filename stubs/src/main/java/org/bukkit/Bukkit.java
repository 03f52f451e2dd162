// Bukkit API stand-in, which no registry here serves: the console server of ../shared/JOBS.md.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Bukkit {
    public static Bukkit server;
    record Handler(EventHandler info, Method method, Listener listener) {}
    public final World world = new World();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final Map<NamespacedKey, ShapedRecipe> recipes = new HashMap<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final List<Handler> handlers = new ArrayList<>();
    public final JavaPlugin plugin;
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private long ticks;

    public Bukkit(File folder, ClassLoader loader) throws ReflectiveOperationException {
        server = this;
        Map<String, Map<String, ?>> yml = new org.yaml.snakeyaml.Yaml().load(loader.getResourceAsStream("plugin.yml"));
        yml.get("commands").keySet().forEach(name -> commands.put(name, new PluginCommand()));
        String name = String.valueOf(yml.get("name"));
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Bukkit server = new Bukkit(new File("."), new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Bukkit.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) server.run(line);
        server.run("stop");
    }

    public static void print(String line) {
        System.out.println(line);
        server.out.append(line).append('\n');
    }

    public String run(String... lines) {
        int start = out.length();
        for (String line : lines) {
            try {
                execute(line.split(" ", -1));
            } catch (RuntimeException ex) {
                print("error: " + ex);
            }
        }
        return out.substring(start);
    }

    private void execute(String[] word) {
        Entity entity = word.length > 1 ? entity(word[1]) : null;
        Player player = entity instanceof Player ? (Player) entity : null;
        switch (word[0]) {
            case "join" -> {
                world.entities.add(player = players.computeIfAbsent(word[1], Player::new));
                call(new PlayerJoinEvent(player));
            }
            case "spawn" -> world.add(new LivingEntity(word[1], new Location(world, Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]))));
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                world.entities.remove(player);
            }
            case "op" -> player.op = true;
            case "cmd", "tab" -> {
                CommandSender sender = entity == null ? new CommandSender("console") : entity;
                Command command = commands.get(word[2]);
                String[] args = Arrays.copyOfRange(word, 3, word.length);
                // The executor's boolean result is ignored here, while Bukkit sends the command's
                // usage text when it returns false.
                if (word[0].equals("cmd")) command.executor.onCommand(sender, command, word[2], args);
                else print(command.completer.onTabComplete(sender, command, word[2], args).toString());
            }
            case "use" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
            case "hit" -> {
                var event = call(new EntityDamageByEntityEvent(entity, entity(word[2]), new double[] {Double.parseDouble(word[3])}));
                if (!event.isCancelled()) ((LivingEntity) event.getEntity()).damage(event.getDamage(), entity);
            }
            case "drop" -> {
                Item item = new Item(player.getEyeLocation(), player.getInventory().getItemInMainHand());
                if (!call(new PlayerDropItemEvent(player, item)).isCancelled() && item.getItemStack() != null) {
                    player.getInventory().setItemInMainHand(null);
                    world.add(item);
                }
            }
            case "pickup" -> {
                Item item = (Item) entity(word[2]);
                if (call(new EntityPickupItemEvent((LivingEntity) entity, item)).isCancelled()) return;
                if (player != null) player.getInventory().addItem(item.getItemStack());
                item.remove();
                print(word[1] + " picked up " + item);
            }
            case "open" -> player.view = new InventoryView(new Inventory(InventoryType.valueOf(word[2])), player);
            case "click" -> {
                int slot = Integer.parseInt(word[2]);
                var event = call(new InventoryClickEvent(player.view, slot, InventoryAction.valueOf(word[3]), word.length > 4 ? Integer.parseInt(word[4]) : -1));
                if (!event.isCancelled() && event.getAction().name().startsWith("P")) {
                    ItemStack current = event.getCurrentItem();
                    player.view.inventory(slot).setItem(player.view.slot(slot), player.cursor);
                    player.cursor = current;
                }
            }
            case "drag" -> {
                Set<Integer> slots = new HashSet<>();
                for (int i = 2; i < word.length; i++) slots.add(Integer.parseInt(word[i]));
                call(new InventoryDragEvent(player.view, player.cursor, slots));
            }
            case "craft" -> {
                Material[] grid = new Material[9];
                for (int i = 0; i < 9; i++) grid[i] = word[i + 2].equals("-") ? null : Material.valueOf(word[i + 2]);
                for (ShapedRecipe recipe : recipes.values()) {
                    var event = new CraftItemEvent(player, new ItemStack[] {recipe.getResult()});
                    if (recipe.matches(grid) && !call(event).isCancelled()) {
                        player.getInventory().addItem(event.getCurrentItem());
                        print(word[1] + " crafted " + event.getCurrentItem());
                    }
                }
            }
            case "tick" -> {
                for (int i = word.length > 1 ? Integer.parseInt(word[1]) : 1; i > 0; i--) tick();
            }
            case "info" -> print(entity.toString());
            case "stop" -> plugin.onDisable();
        }
    }

    private Entity entity(String name) {
        for (Entity entity : world.entities) if (entity.name.equals(name)) return entity;
        return players.get(name);
    }

    private void tick() {
        ticks++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= ticks) {
                task.run();
                task.next += task.period;
            }
            if (task.cancelled || task.next <= ticks) tasks.remove(task);
        }
        world.tick();
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        BukkitRunnable timed = task instanceof BukkitRunnable runnable ? runnable : new BukkitRunnable() {
            public void run() {
                task.run();
            }
        };
        timed.next = ticks + delay;
        tasks.add(timed);
    }
    public Bukkit getPluginManager() { return this; }
    public static Bukkit getScheduler() { return server; }
    public static List<Player> getOnlinePlayers() { return server.players.values().stream().filter(Player::isOnline).toList(); }
    public static Player getPlayer(UUID id) { return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }
    /**
     * Names are compared case-sensitively here, while Bukkit's getPlayerExact ignores case.
     */
    public static Player getPlayerExact(String name) { return getOnlinePlayers().stream().filter(p -> p.name.equals(name)).findFirst().orElse(null); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) {
                method.setAccessible(true);
                handlers.add(new Handler(info, method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    public <T extends Event> T call(T event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event) && !(event.isCancelled() && handler.info().ignoreCancelled())) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException ex) {
                    // A handler's exception aborts the whole event here, while Bukkit logs it and
                    // goes on to the remaining handlers.
                    throw new IllegalStateException(ex.getCause());
                }
            }
        }
        // Printing cancelled events exists only in this stub, so tests can read them from the
        // output.
        if (event.isCancelled()) print(event.getClass().getSimpleName() + " cancelled");
        return event;
    }
    public boolean addRecipe(ShapedRecipe recipe) { return recipes.put(recipe.getKey(), recipe) == null; }
    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }
}
