// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** A player who has joined; the server shows what the player receives, where it stands and what it opens. */
public class Player implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private boolean op;
    private World world;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        world = server.getWorld("world");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An operator holds every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    /** The world that the player stands in. */
    public World getWorld() {
        return world;
    }

    public boolean teleport(Location location) {
        world = location.getWorld();
        server.print(name + " now stands at " + location);
        return true;
    }

    public void openInventory(Inventory inventory) {
        server.print(name + " opened the inventory of the chest at " + inventory.getLocation());
    }
}
