// Stand-in for the WorldGuard API (stubs/, not the real one).
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;

public class RegionQuery {
    private final List<ProtectedCuboidRegion> regions;

    RegionQuery(List<ProtectedCuboidRegion> regions) { this.regions = regions; }

    /** False inside a region of which the player is not a member. */
    public boolean testBuild(Location location, LocalPlayer player) {
        // Only membership decides here, unlike WorldGuard, which also weighs flags, priorities and
        // bypass permissions.
        return regions.stream().noneMatch(r -> r.contains(location) && !r.isMember(player));
    }
}
