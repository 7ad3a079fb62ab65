// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

/** The holder of a chest's inventory while another chest stands beside it. */
public class DoubleChest implements InventoryHolder {

    private final Chest left;

    public DoubleChest(Chest left) {
        this.left = left;
    }

    public InventoryHolder getLeftSide() {
        return left;
    }
}
