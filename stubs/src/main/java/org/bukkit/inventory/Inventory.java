// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;

/** A chest's own 27 slots, null where empty; setContents fills them. */
public class Inventory {

    private final Block block;
    private ItemStack[] contents = new ItemStack[27];

    public Inventory(Block block) {
        this.block = block;
    }

    /** This chest's slots, then those of the chest beside it, if any: a double chest holds both. */
    public ItemStack[] getContents() {
        BlockFace face = chestBeside();
        if (face == null) {
            return contents.clone();
        }
        ItemStack[] both = Arrays.copyOf(contents, 54);
        System.arraycopy(((Chest) block.getRelative(face).getState()).getInventory().contents, 0, both, 27, 27);
        return both;
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 27);
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /**
     * A DoubleChest while another chest stands north, south, east or west, else the Chest. The left
     * side of a DoubleChest is its half to the north or west.
     */
    public InventoryHolder getHolder() {
        BlockFace face = chestBeside();
        if (face == null) {
            return (InventoryHolder) block.getState();
        }
        return new DoubleChest((Chest) (face.getModX() + face.getModZ() < 0 ? block.getRelative(face) : block).getState());
    }

    /** The side on which another chest stands north, south, east or west of this one, or null. */
    private BlockFace chestBeside() {
        for (BlockFace face : BlockFace.values()) {
            if (block.getRelative(face).getType() == Material.CHEST) {
                return face;
            }
        }
        return null;
    }
}
