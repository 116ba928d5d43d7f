// Stand-in for the Paper API (stubs/, not the real one): the block and item types in use.
package org.bukkit;

public enum Material {
    AIR, STONE, BELL, REDSTONE, PAPER, ARROW,
    STONE_BUTTON, OAK_BUTTON, STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE;

    public boolean isAir() { return this == AIR; }
}
