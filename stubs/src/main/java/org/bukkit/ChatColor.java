// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GREEN('a'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
