// Stand-in for the WorldGuard API (stubs/, not the real one): a box of blocks in one world and
// the names of its members.
package com.sk89q.worldguard.protection.regions;

import java.util.Set;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;

public record ProtectedCuboidRegion(Location min, Location max, Set<String> members) {

    public boolean contains(Location l) {
        return l.world().equals(min.world()) && between(l.x(), min.x(), max.x())
                && between(l.y(), min.y(), max.y()) && between(l.z(), min.z(), max.z());
    }

    private static boolean between(int v, int a, int b) { return v >= Math.min(a, b) && v <= Math.max(a, b); }

    /**
     * Matches by name only and ignores owners, unlike WorldGuard, where owners also count as
     * members.
     */
    public boolean isMember(LocalPlayer player) { return members.contains(player.name()); }
}
