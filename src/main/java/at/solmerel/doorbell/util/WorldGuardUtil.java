/*
 * Tells the plugin whether a player may build at a location. When WorldGuard is enabled, it takes
 * the answer from a WorldGuard region query; without WorldGuard, everything is allowed.
 */
package at.solmerel.doorbell.util;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

// Asks WorldGuard, when it is installed, whether a player may build at a location.
public final class WorldGuardUtil {

    private WorldGuardUtil() {}

    /** True without WorldGuard; otherwise WorldGuard's build test for the player at {@code loc}. */
    public static boolean canBuild(Player player, Location loc) {
        // The plugin is checked by name before any WorldGuard class is touched, so without
        // WorldGuard the method returns before the WorldGuard calls below.
        if (!Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) return true;
        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testBuild(BukkitAdapter.adapt(loc), localPlayer);
    }
}
