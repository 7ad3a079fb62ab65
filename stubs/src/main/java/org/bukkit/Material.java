// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit;

public enum Material {
    AIR, CHEST, STONE, DIRT, OAK_LOG, IRON_INGOT, GOLD_INGOT, DIAMOND
}
