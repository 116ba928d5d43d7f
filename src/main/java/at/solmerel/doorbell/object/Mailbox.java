package at.solmerel.doorbell.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// Stores and delivers "missed doorbell" notifications to players.
public class Mailbox {
    private final JavaPlugin plugin;
    private final Map<UUID, List<String>> mail = new HashMap<>();

    public Mailbox(JavaPlugin plugin) { this.plugin = plugin; }

    /**
     * Adds a notification to a player's mailbox.
     * @param player   The receiving player's UUID.
     * @param msg      The message to display.
     */
    public void addMail(UUID player, String msg) {
        // The list is created on a player's first message. Duplicates are kept in arrival order.
        mail.computeIfAbsent(player, k -> new ArrayList<>()).add(msg);
    }

    /**
     * Get all pending mail for a player.
     * @param player Player's UUID.
     * @return List of messages.
     */
    public List<String> getMail(UUID player) {
        // For players with no mail this returns an immutable empty list, so new messages must go
        // through addMail.
        return mail.getOrDefault(player, Collections.emptyList());
    }

    /**
     * Remove all queued mail for a player.
     * @param player Player's UUID.
     */
    public void clearMail(UUID player) {
        mail.remove(player);
    }

    /**
     * Delivers all pending doorbell mail to the target player (and clears queue).
     * Sends a header message, then lists mail, or an empty-state if none.
     * @param player Receiving player.
     */
    public void deliverMail(Player player) {
        List<String> mail = getMail(player.getUniqueId());
        if (mail != null && !mail.isEmpty()) {
            player.sendMessage(Component.text("You have " + mail.size() + " missed doorbell notifications:", NamedTextColor.AQUA));
            for (String msg : mail) {
                player.sendMessage(Component.text("- ", NamedTextColor.GRAY).append(Component.text(msg, NamedTextColor.GRAY)));
            }
            // The queue is cleared only after every line is sent, so the header count matches the
            // lines printed. Mail added later starts a fresh list.
            clearMail(player.getUniqueId());
        } else {
            player.sendMessage(Component.text("You have no missed doorbell notifications.", NamedTextColor.GRAY));
        }
    }
}
