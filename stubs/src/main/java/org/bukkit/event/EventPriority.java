// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.event;

/** The order in which handlers are called, lowest first; MONITOR handlers see the outcome. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
