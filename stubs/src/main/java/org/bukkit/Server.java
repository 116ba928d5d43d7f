// Stand-in for the Paper server (stubs/, not the real one): one world, the players seen this run,
// the plugins with their commands, events and scheduler. Every line a player sees goes to out.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final Consumer<String> out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Boolean> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("[console] " + ChatColor.stripColor(message)); }
        // Always true, unlike Paper's console, which is refused permissions whose default is
        // not-op or false.
        public boolean hasPermission(String name) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    /** root holds plugins/; out receives every printed line. */
    public Server(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Enables the WorldGuard stand-in, then loads and enables each plugin jar or folder. */
    public void start(File... pluginFiles) throws Exception {
        pluginManager.enablePlugin(pluginManager.addPlugin(new WorldGuardPlugin(), "WorldGuard", null));
        for (File file : pluginFiles) pluginManager.enablePlugin(pluginManager.loadPlugin(file));
    }

    public void shutdown() { pluginManager.disablePlugins(); }

    public void print(String line) { out.accept(line); }
    public File getPluginsFolder() { return new File(root, "plugins"); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    public void addCommand(PluginCommand command) { commands.put(command.getName(), command); }
    public void setPermissionDefault(String node, boolean granted) { permissionDefaults.put(node, granted); }
    public boolean getPermissionDefault(String node) { return permissionDefaults.getOrDefault(node, false); }

    /** The player of that name, made (offline) on first use. */
    public Player getPlayerRecord(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                k -> new Player(name, new Location(world, 0, 64, 0)));
    }

    /**
     * Only an exact name matches, case ignored, unlike Bukkit, which also matches an online player
     * by name prefix.
     */
    public Player getPlayer(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return () -> null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Suggestions of the command's tab completer; the last argument may be empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
