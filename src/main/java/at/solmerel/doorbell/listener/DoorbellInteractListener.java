/*
 * Binds blocks as doorbells, rings them, spreads the ring to the people concerned and gates their
 * redstone output. When a player with a pending bind right-clicks an allowed block,
 * onPlayerInteract creates the doorbell there. Otherwise a right-click or physical trigger on a
 * bound block checks access and cooldown, then notifies the ringer, the owner if online, and
 * online members, or mails an absent owner. Each trigger records its user and time per block
 * location. onRedstone reads those records so a private doorbell passes current only shortly after
 * a permitted user triggered it.
 */
package at.solmerel.doorbell.listener;

import at.solmerel.doorbell.DoorbellPlugin;
import at.solmerel.doorbell.command.DoorbellCommand;
import at.solmerel.doorbell.object.Doorbell;
import at.solmerel.doorbell.util.WorldGuardUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class DoorbellInteractListener implements Listener {
    private final DoorbellPlugin plugin;
    /**
     * These two maps are filled together under the same block location and read together by
     * onRedstone; only the latest trigger per location is kept.
     */
    private final Map<Location, UUID> lastPlateUser = new HashMap<>();
    private final Map<Location, Long> lastPlateTime = new HashMap<>();
    /**
     * Players who already saw the cooldown message in the last 40 ticks, so holding or repeating a
     * trigger does not spam chat.
     */
    private final Set<UUID> cooldownMessaged = new HashSet<>();

    public DoorbellInteractListener(DoorbellPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        if (block == null) return;
        // A right-click comes once for each hand; only the main hand's event binds or rings.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Action action = event.getAction();
        Material type = block.getType();

        // Bind mode: only allow right-click on allowed blocks
        if (DoorbellCommand.isAwaiting(player.getUniqueId()) && action == Action.RIGHT_CLICK_BLOCK && isDoorbellBlock(type)) {
            // A region denial ends bind mode, so the player must run the bind command again.
            if (!WorldGuardUtil.canBuild(player, block.getLocation())) {
                player.sendMessage(plugin.getMessages().get("error.worldguard.no-bind"));
                DoorbellCommand.removeAwaiting(player.getUniqueId());
                event.setCancelled(true);
                return;
            }
            String name = DoorbellCommand.getAwaitingName(player.getUniqueId());
            // A location can hold only one doorbell; the pending bind is cleared whether or not
            // the doorbell was created.
            if (plugin.getDoorbellStorage().getByLocation(block.getLocation()) != null) {
                player.sendMessage(plugin.getMessages().get("bind.already-bound"));
            } else {
                Doorbell d = new Doorbell(name, player.getUniqueId(), block.getLocation(), plugin.getDefaultDoorbellPublic(), plugin.getDefaultDoorbellCooldownMillis());
                plugin.getDoorbellStorage().add(d);
                player.sendMessage(plugin.getMessages().get("bind.success", Map.of("doorbell", name)));
            }
            DoorbellCommand.removeAwaiting(player.getUniqueId());
            event.setCancelled(true);
            return;
        }

        // Ring logic for pressure plates, buttons, and right-click blocks
        if (action != Action.RIGHT_CLICK_BLOCK && action != Action.PHYSICAL) {
            return;
        }
        Doorbell bell = plugin.getDoorbellStorage().getByLocation(block.getLocation());
        if (bell == null) return;

        if (!bell.canUse(player.getUniqueId())) {
            // Cancelling stops the block's own reaction, such as a button press, for users the
            // doorbell refuses.
            event.setCancelled(true);
            player.sendMessage(plugin.getMessages().get("ring.private-denied", buildVars(bell, player, block.getLocation())));
            return;
        }

        // Track last user for the redstone gate
        if (action == Action.PHYSICAL || action == Action.RIGHT_CLICK_BLOCK) {
            Location loc = block.getLocation();
            lastPlateUser.put(loc, player.getUniqueId());
            lastPlateTime.put(loc, System.currentTimeMillis());
        }

        long now = System.currentTimeMillis();
        // Example: with a 3000 ms cooldown and the last ring at 10000, a trigger at 12000 gives
        // 2000 < 3000 and is refused; at 13000 it rings.
        if (now - bell.getLastRung() < bell.getCooldownMillis()) {
            if (!cooldownMessaged.contains(player.getUniqueId())) {
                player.sendMessage(plugin.getMessages().get("ring.cooldown"));
                cooldownMessaged.add(player.getUniqueId());
                // 40 ticks is about two seconds at the normal 20 ticks per second, after which the
                // message can show again.
                Bukkit.getScheduler().runTaskLater(plugin, () -> cooldownMessaged.remove(player.getUniqueId()), 40L);
            }
            return;
        }
        bell.addRing(player.getUniqueId());
        // The change is flagged under the owner's UUID so storage knows which owner's doorbells to
        // write.
        plugin.getDoorbellStorage().markDirty(bell.getOwner());

        Map<String, String> vars = buildVars(bell, player, block.getLocation());
        String rTitle = plugin.getMessages().get("ringer.title", vars);
        String rSubtitle = plugin.getMessages().get("ringer.subtitle", vars);
        String rChat = plugin.getMessages().get("ringer.chat", vars);
        // A title is sent if either line has text; each chat line is skipped when its message is
        // empty.
        if (!isBlank(rTitle) || !isBlank(rSubtitle)) {
            player.sendTitle(rTitle, rSubtitle, 10, 30, 10);
        }
        if (!isBlank(rChat)) {
            player.sendMessage(rChat);
        }
        Particle ringerParticle = plugin.getEffectsConfig().getParticle("ringer", Particle.HAPPY_VILLAGER);
        Sound ringerSound = plugin.getEffectsConfig().getSound("ringer", Sound.BLOCK_BELL_USE);
        // The particles are spawned only for the ringer, centred on the block and just above it.
        player.spawnParticle(ringerParticle, block.getLocation().add(0.5, 1.2, 0.5), 32);
        player.playSound(player.getLocation(), ringerSound, 1, 1);

        boolean notified = false;
        Player owner = Bukkit.getPlayer(bell.getOwner());
        // The owner is notified directly only when online and not the one ringing; an owner
        // away gets mail below, an owner ringing their own bell gets neither.
        if (owner != null && owner.isOnline() && !owner.getUniqueId().equals(player.getUniqueId())) {
            String oTitle = plugin.getMessages().get("owner.title", vars);
            String oSubtitle = plugin.getMessages().get("owner.subtitle", vars);
            String oChat = plugin.getMessages().get("owner.chat", vars);
            if (!isBlank(oChat)) {
                owner.sendMessage(oChat);
            }
            if (!isBlank(oTitle) || !isBlank(oSubtitle)) {
                owner.sendTitle(oTitle, oSubtitle, 10, 30, 10);
            }
            Particle ownerParticle = plugin.getEffectsConfig().getParticle("owner", Particle.NOTE);
            Sound ownerSound = plugin.getEffectsConfig().getSound("owner", Sound.BLOCK_BELL_USE);
            owner.spawnParticle(ownerParticle, block.getLocation().add(0.5, 1.2, 0.5), 8);
            owner.playSound(owner.getLocation(), ownerSound, 1, 1);
            notified = true;
        }

        // Notify members
        for (UUID uuid : bell.getMembers()) {
            // Don't double-notify owner (already handled above)
            if (owner != null && uuid.equals(owner.getUniqueId())) continue;
            // Don't notify the person who rang
            if (uuid.equals(player.getUniqueId())) continue;
            Player member = Bukkit.getPlayer(uuid);
            if (member != null && member.isOnline()) {
                member.sendMessage(plugin.getMessages().get("member.notify", vars));
                member.playSound(member.getLocation(), Sound.BLOCK_BELL_USE, 1, 1);
            }
        }

        // If the owner was not notified directly and did not ring, send mail
        if (!notified && !bell.getOwner().equals(player.getUniqueId())) {
            String mailMsg = plugin.getMessages().get("mail.message", vars);
            if (Bukkit.getPluginManager().isPluginEnabled("Essentials")) {
                // Essentials is reached by running its mail command from the console; colour codes
                // and control characters are stripped so the message fits on one command line.
                String ownerName = Bukkit.getOfflinePlayer(bell.getOwner()).getName();
                if (ownerName != null && !ownerName.isBlank()) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mail send " + ownerName + " " + toSingleLine(ChatColor.stripColor(mailMsg)));
                } else {
                    // Fall back to the plugin's own mailbox if the owner's name is unknown
                    plugin.getMailbox().addMail(bell.getOwner(), ChatColor.stripColor(mailMsg));
                }
            } else {
                plugin.getMailbox().addMail(bell.getOwner(), ChatColor.stripColor(mailMsg));
            }
        }
    }

    // Private doorbells only pass redstone when recently triggered by a permitted user
    @EventHandler
    public void onRedstone(BlockRedstoneEvent event) {
        Doorbell bell = plugin.getDoorbellStorage().getByLocation(event.getBlock().getLocation());
        if (bell != null && !bell.isPublic()) {
            UUID last = lastPlateUser.get(event.getBlock().getLocation());
            Long lastTime = lastPlateTime.get(event.getBlock().getLocation());
            boolean allow = false;
            if (last != null && lastTime != null && System.currentTimeMillis() - lastTime < 500) {
                allow = bell.canUse(last);
            }
            if (!allow) {
                event.setNewCurrent(0);
            }
        }
    }

    private boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    private String toSingleLine(String s) {
        // Control characters, including line breaks, become spaces so the text cannot split the
        // dispatched command.
        return s == null ? "" : s.replaceAll("\\p{Cntrl}", " ");
    }

    /**
     * Builds the placeholder values used by every message; an unknown owner name becomes "owner",
     * and coords is empty when show-coordinates is false.
     */
    private Map<String, String> buildVars(Doorbell bell, Player ringer, Location loc) {
        Map<String, String> map = new HashMap<>();
        String ownerName = Bukkit.getOfflinePlayer(bell.getOwner()).getName();
        boolean coords = plugin.getConfig().getBoolean("show-coordinates", true);
        map.put("doorbell", bell.getName());
        map.put("player", ringer.getName());
        map.put("owner", ownerName == null ? "owner" : ownerName);
        map.put("coords", coords ? "(" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ")" : "");
        map.put("x", String.valueOf(loc.getBlockX()));
        map.put("y", String.valueOf(loc.getBlockY()));
        map.put("z", String.valueOf(loc.getBlockZ()));
        map.put("world", loc.getWorld() != null ? loc.getWorld().getName() : "world");
        return map;
    }

    private boolean isDoorbellBlock(Material mat) {
        // The list is read from config on each call and compared with the exact Material enum
        // name, so entries must use that spelling.
        List<String> allowed = plugin.getConfig().getStringList("allowed-blocks");
        return allowed.contains(mat.name());
    }
}
