// Stand-in for the WorldGuard API (stubs/, not the real one): the regions of every world.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

public class RegionContainer {
    private final List<ProtectedCuboidRegion> regions = new ArrayList<>();

    public void addRegion(ProtectedCuboidRegion region) { regions.add(region); }

    public RegionQuery createQuery() { return new RegionQuery(List.copyOf(regions)); }
}
