// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.event;

/** An event that a handler may cancel; the server then leaves the world as it was. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
