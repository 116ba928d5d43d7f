/*
 * Gives players tab suggestions for /doorbell. The first word is offered the subcommands. The
 * second is offered the names of the bells stored under the sender's id, but only for subcommands
 * that act on one bell. The third is offered either the two modes or every online player's name.
 * Last, every candidate is dropped unless it starts with the word being typed, case ignored, so an
 * empty last word keeps them all.
 */
package at.solmerel.doorbell.command;

import at.solmerel.doorbell.DoorbellPlugin;
import at.solmerel.doorbell.object.Doorbell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Completes /doorbell: subcommands, then the sender's own doorbell names, then the mode or an
 * online player's name.
 */
public class DoorbellTabCompleter implements TabCompleter {
    private static final List<String> SUBCOMMANDS = List.of("bind", "delete", "list", "addmember",
            "removemember", "mode", "history", "mail", "gui", "reload");
    private static final List<String> BELL_SUBCOMMANDS = List.of("delete", "addmember", "removemember",
            "mode", "history");

    private final DoorbellPlugin plugin;

    public DoorbellTabCompleter(DoorbellPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A console or other non-player gets an empty list, as the test for "console tab /doorbell
        // " expects.
        if (!(sender instanceof Player player)) return List.of();
        List<String> options = new ArrayList<>();
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && BELL_SUBCOMMANDS.contains(sub)) {
            // getAll is asked for the sender's own UUID, so names of other players' bells are
            // never offered.
            for (Doorbell bell : plugin.getDoorbellStorage().getAll(player.getUniqueId())) options.add(bell.getName());
        } else if (args.length == 3 && sub.equals("mode")) {
            options.addAll(List.of("public", "private"));
        } else if (args.length == 3 && (sub.equals("addmember") || sub.equals("removemember"))) {
            // Every online player is listed, the sender included; the prefix filter below then
            // narrows them, so "b" leaves only Bob.
            for (Player online : Bukkit.getOnlinePlayers()) options.add(online.getName());
        }
        // Only what starts with the typed text, ignoring case.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        return options;
    }
}
