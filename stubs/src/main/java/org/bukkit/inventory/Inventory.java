// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.DoubleChest;

/** A chest's own 27 slots, null where empty. */
public class Inventory {

    private final Block block;
    private ItemStack[] contents = new ItemStack[27];

    public Inventory(Block block) {
        this.block = block;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 27);
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /** A DoubleChest while another chest stands north, south, east or west, else the Chest. */
    public InventoryHolder getHolder() {
        for (BlockFace face : BlockFace.values()) {
            if (block.getRelative(face).getType() == Material.CHEST) {
                return new DoubleChest();
            }
        }
        return (InventoryHolder) block.getState();
    }
}
