/*
 * On every join, passes the player to the plugin mailbox to deliver any doorbell mail stored for
 * them while they were away.
 */
package at.solmerel.doorbell.listener;

import at.solmerel.doorbell.DoorbellPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MailboxListener implements Listener {
    private final DoorbellPlugin plugin;

    public MailboxListener(DoorbellPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getMailbox().deliverMail(event.getPlayer());
    }
}
