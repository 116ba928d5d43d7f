/*
 * Handles every /doorbell subcommand for the player who runs it. Console senders and players
 * without doorbell.use are turned away before any subcommand is parsed. Each lookup uses the
 * sender's UUID plus a doorbell name, so a player only ever acts on their own doorbells. Binding
 * has two stages: bind only records the requested name in a static map keyed by player UUID, and
 * the bind is finished through the static accessors. Member and mode changes are followed by
 * markDirty on the owner, and every reply comes from a MessageManager key with a placeholder map.
 */
package at.solmerel.doorbell.command;

import at.solmerel.doorbell.DoorbellPlugin;
import at.solmerel.doorbell.listener.DoorbellGUIClickListener;
import at.solmerel.doorbell.object.Doorbell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DoorbellCommand implements CommandExecutor {

    private final DoorbellPlugin plugin;
    /**
     * Static so that all command instances and the static accessors share one map. It lives only
     * in memory, and a second bind by the same player replaces the pending name because put
     * overwrites it.
     */
    private static final Map<UUID, String> awaitingBind = new HashMap<>();

    public DoorbellCommand(DoorbellPlugin plugin) {
        this.plugin = plugin;
    }

    public static boolean isAwaiting(UUID uuid) { return awaitingBind.containsKey(uuid); }
    public static String getAwaitingName(UUID uuid) { return awaitingBind.get(uuid); }
    public static void setAwaiting(UUID uuid, String name) { awaitingBind.put(uuid, name); }
    public static void removeAwaiting(UUID uuid) { awaitingBind.remove(uuid); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessages().get("error.players-only"));
            return true;
        }

        if (!player.hasPermission("doorbell.use")) {
            player.sendMessage(plugin.getMessages().get("error.no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lower-casing with Locale.ROOT makes subcommands case-insensitive without locale-specific
        // casing rules, so "LIST" matches "list" even on a server with a Turkish default locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "bind" -> {
                if (args.length < 2) {
                    player.sendMessage(plugin.getMessages().get("usage.bind"));
                    return true;
                }
                String name = args[1];
                // A name the player already uses is refused before a bind starts, so the pending
                // name never matches an existing doorbell at the moment of the command.
                if (plugin.getDoorbellStorage().get(player.getUniqueId(), name) != null) {
                    player.sendMessage(plugin.getMessages().get("error.already-exists",
                            Map.of("doorbell", name)));
                    return true;
                }
                // No doorbell is created here. The name waits in awaitingBind until code reading
                // it through getAwaitingName completes the bind.
                setAwaiting(player.getUniqueId(), name);
                player.sendMessage(plugin.getMessages().get("bind.awaiting",
                        Map.of("doorbell", name)));
            }
            case "delete" -> {
                if (args.length < 2) {
                    player.sendMessage(plugin.getMessages().get("usage.delete"));
                    return true;
                }
                String name = args[1];
                Doorbell toDelete = plugin.getDoorbellStorage().get(player.getUniqueId(), name);
                if (toDelete == null) {
                    player.sendMessage(plugin.getMessages().get("error.not-found",
                            Map.of("doorbell", name)));
                    return true;
                }
                // The found doorbell object is passed to storage.remove; unlike member and mode
                // edits, no markDirty call follows here.
                plugin.getDoorbellStorage().remove(toDelete);
                player.sendMessage(plugin.getMessages().get("delete.success",
                        Map.of("doorbell", name)));
            }
            case "list" -> {
                int page = 1;
                int perPage = 5;
                if (args.length > 1) {
                    // A non-numeric page keeps page 1, and a page of zero or below clamps to 1;
                    // pages past the end are clamped to the last page further down.
                    try { page = Math.max(1, Integer.parseInt(args[1])); }
                    catch (NumberFormatException ignored) {}
                }
                // Copied into an ArrayList so that entries can be read by index for paging.
                List<Doorbell> bellList = new ArrayList<>(plugin.getDoorbellStorage().getAll(player.getUniqueId()));
                // Returning on empty also keeps maxPage from being 0, which would otherwise push
                // page to 0 and make from negative.
                if (bellList.isEmpty()) {
                    player.sendMessage(plugin.getMessages().get("list.empty"));
                    return true;
                }
                // Ceiling division: 12 bells at 5 per page gives 3 pages, and page 3 then shows
                // indices 10 and 11, since to = min(15, 12) = 12.
                int maxPage = (int) Math.ceil((double) bellList.size() / perPage);
                if (page > maxPage) page = maxPage;
                player.sendMessage(plugin.getMessages().get("list.header",
                        Map.of("page", String.valueOf(page), "pages", String.valueOf(maxPage))));
                int from = (page - 1) * perPage;
                int to = Math.min(page * perPage, bellList.size());
                // Defaults to true when show-coordinates is missing, and picks between the coords
                // and basic entry templates.
                boolean showCoords = plugin.getConfig().getBoolean("show-coordinates", true);
                for (int i = from; i < to; i++) {
                    Doorbell d = bellList.get(i);
                    Location loc = d.getLocation();
                    Map<String, String> vars = new HashMap<>();
                    vars.put("doorbell", d.getName());
                    vars.put("world", loc.getWorld().getName());
                    vars.put("status", d.isPublic() ? "PUBLIC" : "PRIVATE");
                    if (showCoords) {
                        vars.put("x", String.valueOf(loc.getBlockX()));
                        vars.put("y", String.valueOf(loc.getBlockY()));
                        vars.put("z", String.valueOf(loc.getBlockZ()));
                        player.sendMessage(plugin.getMessages().get("list.entry.coords", vars));
                    } else {
                        player.sendMessage(plugin.getMessages().get("list.entry.basic", vars));
                    }
                }
                // The paging footer is sent only when there is more than one page.
                if (maxPage > 1) {
                    player.sendMessage(plugin.getMessages().get("list.footer"));
                }
            }
            case "addmember" -> {
                if (args.length < 3) {
                    player.sendMessage(plugin.getMessages().get("usage.addmember"));
                    return true;
                }
                String name = args[1];
                Doorbell bell = plugin.getDoorbellStorage().get(player.getUniqueId(), name);
                if (bell == null) {
                    player.sendMessage(plugin.getMessages().get("error.not-found",
                            Map.of("doorbell", name)));
                    return true;
                }
                // Bukkit.getPlayer finds only online players, so a member can be added only while
                // the target is online.
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    player.sendMessage(plugin.getMessages().get("error.player-offline",
                            Map.of("player", args[2])));
                    return true;
                }
                // Duplicates are rejected before addMember, so adding the same player twice
                // reports member-exists and leaves the bell unchanged.
                if (bell.getMembers().contains(target.getUniqueId())) {
                    player.sendMessage(plugin.getMessages().get("error.member-exists",
                            Map.of("player", target.getName())));
                    return true;
                }
                bell.addMember(target.getUniqueId());
                // The dirty flag is keyed by the owner's UUID, not the member's, because the
                // doorbell belongs to the sender.
                plugin.getDoorbellStorage().markDirty(player.getUniqueId());
                player.sendMessage(plugin.getMessages().get("member.added",
                        Map.of("player", target.getName())));
            }
            case "removemember" -> {
                if (args.length < 3) {
                    player.sendMessage(plugin.getMessages().get("usage.removemember"));
                    return true;
                }
                String name = args[1];
                Doorbell bell = plugin.getDoorbellStorage().get(player.getUniqueId(), name);
                if (bell == null) {
                    player.sendMessage(plugin.getMessages().get("error.not-found",
                            Map.of("doorbell", name)));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[2]);
                // An offline target yields a null id, so an offline member gets the not-member
                // reply even when listed; replies echo the name exactly as typed.
                UUID targetId = target != null ? target.getUniqueId() : null;
                if (targetId == null || !bell.getMembers().contains(targetId)) {
                    player.sendMessage(plugin.getMessages().get("error.not-member",
                            Map.of("player", args[2])));
                    return true;
                }
                bell.removeMember(targetId);
                plugin.getDoorbellStorage().markDirty(player.getUniqueId());
                player.sendMessage(plugin.getMessages().get("member.removed",
                        Map.of("player", args[2])));
            }
            case "mode" -> {
                if (args.length < 3) {
                    player.sendMessage(plugin.getMessages().get("usage.mode"));
                    // Without a mode argument, the usage line is followed by the explanation of
                    // public and private.
                    player.sendMessage(plugin.getMessages().get("help.mode-explain"));
                    return true;
                }
                String name = args[1];
                Doorbell bell = plugin.getDoorbellStorage().get(player.getUniqueId(), name);
                if (bell == null) {
                    player.sendMessage(plugin.getMessages().get("error.not-found",
                            Map.of("doorbell", name)));
                    return true;
                }
                // Mode words match ignoring case; any other word leaves the bell unchanged and
                // resends the usage.
                if ("public".equalsIgnoreCase(args[2])) {
                    bell.setPublic(true);
                    plugin.getDoorbellStorage().markDirty(player.getUniqueId());
                    player.sendMessage(plugin.getMessages().get("mode.set-public",
                            Map.of("doorbell", name)));
                } else if ("private".equalsIgnoreCase(args[2])) {
                    bell.setPublic(false);
                    plugin.getDoorbellStorage().markDirty(player.getUniqueId());
                    player.sendMessage(plugin.getMessages().get("mode.set-private",
                            Map.of("doorbell", name)));
                } else {
                    player.sendMessage(plugin.getMessages().get("usage.mode"));
                }
            }
            case "history" -> {
                if (args.length < 2) {
                    player.sendMessage(plugin.getMessages().get("usage.history"));
                    return true;
                }
                String name = args[1];
                Doorbell bell = plugin.getDoorbellStorage().get(player.getUniqueId(), name);
                if (bell == null) {
                    player.sendMessage(plugin.getMessages().get("error.not-found",
                            Map.of("doorbell", name)));
                    return true;
                }
                player.sendMessage(plugin.getMessages().get("history.header",
                        Map.of("doorbell", name)));
                // Day.month.two-digit-year with 24-hour time, formatted in the JVM's default time
                // zone; a new formatter is built on each call.
                SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
                boolean showCoords = plugin.getConfig().getBoolean("show-coordinates", true);
                // An empty history prints only the header.
                for (Doorbell.RingLog log : bell.getHistory()) {
                    // getName can be null for a UUID whose name the server never learned, and the
                    // UUID string is shown instead.
                    String who = Bukkit.getOfflinePlayer(log.ringer).getName();
                    String time = fmt.format(new Date(log.time));
                    Map<String, String> vars = new HashMap<>();
                    vars.put("time", time);
                    vars.put("player", who != null ? who : log.ringer.toString());
                    vars.put("doorbell", bell.getName());
                    // Coordinates come from the bell's current location, not from the log entry,
                    // so every line shows the same position.
                    if (showCoords) {
                        vars.put("x", String.valueOf(bell.getLocation().getBlockX()));
                        vars.put("y", String.valueOf(bell.getLocation().getBlockY()));
                        vars.put("z", String.valueOf(bell.getLocation().getBlockZ()));
                        player.sendMessage(plugin.getMessages().get("history.entry.coords", vars));
                    } else {
                        player.sendMessage(plugin.getMessages().get("history.entry.basic", vars));
                    }
                }
            }
            case "mail" -> {
                plugin.getMailbox().deliverMail(player);
            }
            case "reload" -> {
                // Reload needs doorbell.reload on top of the doorbell.use check done earlier.
                if (!player.hasPermission("doorbell.reload")) {
                    player.sendMessage(plugin.getMessages().get("error.no-permission-reload"));
                    return true;
                }
                plugin.reloadAll();
                player.sendMessage(plugin.getMessages().get("reload.done"));
            }
            case "gui" -> {
                // Opened through a static method on the click listener, which gets the plugin so
                // it can reach the shared services.
                DoorbellGUIClickListener.openGUI(plugin, player);
            }
            // Any unknown subcommand falls back to the help text instead of an error.
            default -> sendHelp(player);
        }
        // Always true, so Bukkit never prints the plugin.yml usage string, even for bad arguments;
        // usage problems are sent as messages instead.
        return true;
    }

    /**
     * Sends the help lines in a fixed order, ending with the help.mode-explain and help.variables
     * entries.
     */
    private void sendHelp(Player player) {
        player.sendMessage(plugin.getMessages().get("help.header"));
        player.sendMessage(plugin.getMessages().get("help.bind"));
        player.sendMessage(plugin.getMessages().get("help.delete"));
        player.sendMessage(plugin.getMessages().get("help.list"));
        player.sendMessage(plugin.getMessages().get("help.addmember"));
        player.sendMessage(plugin.getMessages().get("help.removemember"));
        player.sendMessage(plugin.getMessages().get("help.mode"));
        player.sendMessage(plugin.getMessages().get("help.history"));
        player.sendMessage(plugin.getMessages().get("help.mail"));
        player.sendMessage(plugin.getMessages().get("help.gui"));
        player.sendMessage(plugin.getMessages().get("help.reload"));
        player.sendMessage(plugin.getMessages().get("help.mode-explain"));
        player.sendMessage(plugin.getMessages().get("help.variables"));
    }
}
