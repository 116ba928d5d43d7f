// Stand-in for the WorldGuard plugin (stubs/, not the real one): the server enables it as
// "WorldGuard"; it starts with no regions.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;

    public static WorldGuardPlugin inst() { return instance; }

    @Override
    public void onEnable() {
        instance = this;
        WorldGuard.getInstance().setPlatform(new WorldGuardPlatform());
    }

    public LocalPlayer wrapPlayer(Player player) { return new LocalPlayer(player.getName()); }
}
