// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Fired while the block is still there; once cancelled, the block stays. */
public class BlockBreakEvent extends BlockEvent {

    public BlockBreakEvent(Block block) {
        super(block);
    }
}
