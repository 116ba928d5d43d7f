// Stand-in for the Paper API (stubs/, not the real one): a player who may be offline.
package org.bukkit;

public interface OfflinePlayer {
    /** Null for a player this server has not seen. */
    String getName();
}
