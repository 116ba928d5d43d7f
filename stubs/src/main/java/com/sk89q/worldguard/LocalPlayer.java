// Stand-in for the WorldGuard API (stubs/, not the real one): a player as regions see one.
package com.sk89q.worldguard;

public record LocalPlayer(String name) {
}
