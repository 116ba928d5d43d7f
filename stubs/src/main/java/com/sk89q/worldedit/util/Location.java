// Stand-in for the WorldEdit API (stubs/, not the real one): a block position in a named world.
package com.sk89q.worldedit.util;

public record Location(String world, int x, int y, int z) {
}
