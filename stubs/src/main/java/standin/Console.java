// Stand-in server console (stubs/, not the real server): loads the plugin jars named on the
// command line and runs one line of standard input at a time between ticks, 20 ticks a second.
// End of input or "stop" disables the plugins. See README.md for the lines it takes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;

public final class Console {
    private final Server server;

    public Console(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out::println);
        File[] jars = new File[args.length];
        for (int i = 0; i < args.length; i++) jars[i] = new File(args[i]);
        server.start(jars);
        Console console = new Console(server);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long nextTick = System.currentTimeMillis() + 50;
            server.getScheduler().tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (!console.handle(line)) return;
            }
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> {
                    server.shutdown();
                    return false;
                }
                case "join" -> {
                    Player player = server.getPlayerRecord(w[1]);
                    player.setOnline(true);
                    server.getPluginManager().callEvent(new PlayerJoinEvent(player));
                }
                // No quit event is fired, whereas Paper calls PlayerQuitEvent when a player
                // leaves.
                case "quit" -> server.getPlayerRecord(w[1]).setOnline(false);
                case "perm" -> server.getPlayerRecord(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
                case "setblock" -> block(w, 1).setType(Material.valueOf(w[4].toUpperCase()));
                case "region" -> WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(
                        new ProtectedCuboidRegion(new Location("world", i(w[1]), i(w[2]), i(w[3])),
                                new Location("world", i(w[4]), i(w[5]), i(w[6])), Set.copyOf(Arrays.asList(w).subList(7, w.length))));
                default -> {
                    CommandSender sender = w[0].equals("console") ? server.getConsoleSender() : server.getPlayer(w[0]);
                    if (sender == null) server.print("[console] not online: " + w[0]);
                    else if (w[1].startsWith("/")) server.dispatchCommand(sender, line.substring(line.indexOf('/') + 1).trim());
                    else if (w[1].equals("tab")) {
                        sender.sendMessage("tab: " + String.join(", ", server.tabComplete(sender, line.substring(line.indexOf('/') + 1))));
                    } else playerAction((Player) sender, w);
                }
            }
        } catch (RuntimeException e) {
            server.print("[console] error in '" + line + "': " + e);
        }
        return true;
    }

    private void playerAction(Player player, String[] w) {
        PluginManager events = server.getPluginManager();
        switch (w[1]) {
            case "click", "step" -> {
                boolean click = w[1].equals("click");
                Block block = block(w, 2);
                PlayerInteractEvent event = new PlayerInteractEvent(player, click ? Action.RIGHT_CLICK_BLOCK : Action.PHYSICAL, block, click ? EquipmentSlot.HAND : null);
                events.callEvent(event);
                // As in Paper, a right-click on a block that does nothing with it (all but buttons
                // here) is offered to the off hand as a second event.
                if (click && !block.getType().name().endsWith("_BUTTON")) {
                    events.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.OFF_HAND));
                }
                if (!event.isCancelled() && block.getType().name().endsWith(click ? "_BUTTON" : "_PRESSURE_PLATE")) {
                    BlockRedstoneEvent redstone = new BlockRedstoneEvent(block, 0, 15);
                    events.callEvent(redstone);
                    server.print("[redstone] " + w[2] + " " + w[3] + " " + w[4] + " current " + redstone.getNewCurrent());
                }
            }
            case "slot" -> {
                InventoryView view = player.getOpenInventory();
                if (view == null) {
                    player.sendMessage("no menu open");
                    return;
                }
                int slot = i(w[2]);
                InventoryClickEvent event = new InventoryClickEvent(view, slot, w.length > 3 && w[3].equals("right"));
                events.callEvent(event);
                Inventory top = view.getTopInventory();
                if (!event.isCancelled() && slot < top.getSize() && top.getItem(slot) != null) {
                    // The item simply vanishes from the menu, whereas in Paper an uncancelled
                    // click moves it to the cursor.
                    top.setItem(slot, null);
                    player.sendMessage("took the item in slot " + slot);
                }
            }
            default -> server.print("[console] unknown line: " + String.join(" ", w));
        }
    }

    private Block block(String[] w, int from) {
        World world = server.getWorld("world");
        return world.getBlockAt(i(w[from]), i(w[from + 1]), i(w[from + 2]));
    }

    private static int i(String s) { return Integer.parseInt(s); }
}
