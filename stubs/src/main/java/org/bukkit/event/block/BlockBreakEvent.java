// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Fired while the block is still there. */
public class BlockBreakEvent {

    private final Block block;

    public BlockBreakEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
