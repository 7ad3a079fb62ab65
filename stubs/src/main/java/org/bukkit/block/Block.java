// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /** A chest gets a new, empty inventory; any other type has none. */
    public void setType(Material type) {
        this.type = type;
        inventory = type == Material.CHEST ? new Inventory(this) : null;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y, z + face.getModZ());
    }

    public BlockState getState() {
        return type == Material.CHEST ? new Chest(this, inventory) : new BlockState(this);
    }
}
