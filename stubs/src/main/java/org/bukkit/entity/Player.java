// Stand-in for the Paper API (stubs/, not the real one): a player. Whatever the player would see
// or hear is printed as one line, prefixed with the player's name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, HumanEntity, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private boolean online;
    private InventoryView openView;

    /** The UUID follows from the name, as on a server in offline mode. */
    public Player(String name, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    private void show(String line) { Bukkit.getServer().print("[" + name + "] " + line); }

    private static String plain(Component c) { return c == null ? "" : PlainTextComponentSerializer.plainText().serialize(c); }

    public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Location getLocation() { return location; }
    /**
     * Null while no menu is open, whereas Paper never returns null and gives the player's own
     * inventory view instead.
     */
    public InventoryView getOpenInventory() { return openView; }

    /** Set for this player, else the plugin.yml default. */
    @Override
    public boolean hasPermission(String node) {
        return permissions.getOrDefault(node, Bukkit.getServer().getPermissionDefault(node));
    }

    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    @Override public void sendMessage(String message) { show(ChatColor.stripColor(message)); }
    @Override public void sendMessage(Component message) { show(plain(message)); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + ChatColor.stripColor(title) + " | " + ChatColor.stripColor(subtitle));
    }

    public void spawnParticle(Particle particle, Location at, int count) {
        show("particle: " + particle + " x" + count + " at " + at);
    }

    /**
     * Location, volume and pitch are ignored; only the sound is printed.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) { show("sound: " + sound); }

    /**
     * Always succeeds without an event, whereas Paper fires a cancellable PlayerTeleportEvent and
     * returns false when it is cancelled.
     */
    public boolean teleport(Location to) {
        location = to;
        show("teleported to " + to);
        return true;
    }

    /** Shows the menu's title and every filled slot with its name and lore. */
    public InventoryView openInventory(Inventory inventory) {
        // Neither this nor closeInventory fires an event, whereas Paper fires InventoryOpenEvent
        // and InventoryCloseEvent.
        openView = new InventoryView(inventory, this);
        show("menu: " + plain(openView.title()));
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) continue;
            StringBuilder line = new StringBuilder("slot " + i + " " + item.getType());
            if (item.hasItemMeta()) {
                ItemMeta meta = item.getItemMeta();
                line.append(": ").append(plain(meta.displayName()));
                List<Component> lore = meta.lore();
                if (lore != null) for (Component c : lore) line.append(" | ").append(plain(c));
            }
            show(line.toString());
        }
        return openView;
    }

    public void closeInventory() {
        openView = null;
        show("menu closed");
    }
}
