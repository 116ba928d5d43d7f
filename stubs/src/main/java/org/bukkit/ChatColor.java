// Stand-in for the Paper API (stubs/, not the real one): colour codes.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    /** Removes section-sign colour and format codes. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
    }
}
