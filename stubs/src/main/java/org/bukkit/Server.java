// Stand-in for a Bukkit server, written from the plugin's calls: it has the worlds `world`,
// `world_nether` and `world_the_end`, loads the plugin jars in plugins/ by their plugin.yml, and reads
// one action a line from standard input (see README.md). It is not a Minecraft server: there are no
// ticks, no network and no real players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PrintStream out;
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    /** Everyone who has joined, online or not. */
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Player> online = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants every permission, where a Bukkit console, as an operator, is still refused a
            // permission whose default is false.
            return true;
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        // Replaces any earlier server, unlike Bukkit's setServer, which throws once a server is
        // set; the tests build a new Server for each test.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar.toURI().toURL());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.line(line)) {
            // each line is one action
        }
        server.stop();
    }

    /** Loads the plugin at this jar or folder by its plugin.yml, and enables it. */
    public void load(URL url) {
        // The loader stays open: the plugin's classes load from it as they are first used.
        URLClassLoader loader = new URLClassLoader(new URL[] {url}, getClass().getClassLoader());
        try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
            Map<String, Object> description = new Yaml().load(yml);
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, description);
            pluginManager.addPlugin(plugin);
            plugin.onEnable();
        } catch (Exception e) {
            severe("Could not load " + url, e);
        }
    }

    public void stop() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    /** Carries out one line of input; false once it is "stop". */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    Player player = players.computeIfAbsent(words[1], name -> new Player(this, name));
                    online.put(player.getName(), player);
                    print(player.getName() + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    online.remove(online(words[1]).getName());
                    print(words[1] + " left the game");
                }
                case "op" -> {
                    if (!players.containsKey(words[1])) {
                        throw new IllegalArgumentException(words[1] + " has never joined");
                    }
                    players.get(words[1]).setOp(true);
                    print("Made " + words[1] + " a server operator");
                }
                case "portal" -> {
                    World to = getWorld(words[2]);
                    if (to == null) {
                        throw new IllegalArgumentException("there is no world " + words[2]);
                    }
                    online(words[1]).teleport(new Location(to, 0, 64, 0));
                }
                case "place" -> {
                    Player player = online(words[1]);
                    Block block = block(words);
                    Material before = block.getType();
                    block.setType(words.length > 5 ? Material.valueOf(words[5].toUpperCase()) : Material.CHEST);
                    BlockPlaceEvent event = new BlockPlaceEvent(block, player);
                    pluginManager.callEvent(event);
                    if (event.isCancelled()) {
                        block.setType(before);
                    }
                }
                case "break" -> {
                    Block block = block(words);
                    BlockBreakEvent event = new BlockBreakEvent(block);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        block.setType(Material.AIR);
                    }
                }
                case "close" -> {
                    Player player = online(words[1]);
                    if (!(block(words).getState() instanceof Chest chest)) {
                        throw new IllegalArgumentException("there is no chest there");
                    }
                    Inventory inventory = chest.getInventory();
                    ItemStack[] items = new ItemStack[words.length - 5];
                    for (int i = 0; i < items.length; i++) {
                        String[] item = words[i + 5].split(":");
                        items[i] = new ItemStack(Material.valueOf(item[0].toUpperCase()), Integer.parseInt(item[1]));
                    }
                    inventory.setContents(items);
                    pluginManager.callEvent(new InventoryCloseEvent(player, inventory));
                }
                case "as" -> dispatch(online(words[1]), line.trim().split("\\s+", 3)[2]);
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("Cannot read \"" + line.trim() + "\": " + e.getMessage());
        }
        return true;
    }

    private Player online(String name) {
        Player player = online.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The block at these coordinates in the world where this player stands. */
    private Block block(String[] words) {
        return online(words[1]).getWorld().getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    /** Runs a typed command line for this sender through the plugin command that it names. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                try {
                    command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    sender.sendMessage("An internal error occurred while attempting to perform this command");
                    severe("Unhandled exception executing command '" + commandLine + "' in plugin " + plugin.getName(), e);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    /** Prints a line on the console, without its colour codes. */
    public void print(String message) {
        out.println(message.replaceAll("\u00A7.", ""));
    }

    public void severe(String message, Throwable e) {
        print("[SEVERE] " + message);
        e.printStackTrace(out);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Exact online name only, unlike Bukkit's getPlayer, which also falls back to a
     * case-insensitive match on the start of a name.
     */
    public Player getPlayer(String name) {
        return online.get(name);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player known = players.get(name);
        return known != null ? known : new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean hasPlayedBefore() {
                return false;
            }
        };
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
