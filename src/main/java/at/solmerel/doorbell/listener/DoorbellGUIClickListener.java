/*
 * Shows each player a paged chest menu of their own doorbells and acts on clicks inside it.
 * openGUI fetches the player's doorbells and fills up to 45 of them into the upper five rows, with
 * previous and next arrows in the bottom row. Every button stores an action tag and its argument
 * in the item's persistent data. onGUIClick reads those tags back to reopen another page, teleport
 * to a doorbell on left-click or delete it on right-click. The key strings written by the static
 * builders must stay identical to the keys created in the constructor, or clicks will find no
 * action.
 */
package at.solmerel.doorbell.listener;

import at.solmerel.doorbell.DoorbellPlugin;
import at.solmerel.doorbell.object.Doorbell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class DoorbellGUIClickListener implements Listener {
    /**
     * onGUIClick treats any view whose plain-text title starts with this text as this menu and
     * cancels its clicks; the page titles built in openGUI start with it for that reason.
     */
    private static final String GUI_TITLE_PREFIX = "Your Doorbells";
    /**
     * 54 slots are six rows of nine: slots 0 to 44 hold doorbells and the bottom row, 45 to 53,
     * holds navigation, with previous at its left end and next at its right end.
     */
    private static final int INVENTORY_SIZE = 54;
    private static final int PAGE_SIZE = 45;
    private static final int PREV_SLOT = 45;
    private static final int NEXT_SLOT = 53;

    private final DoorbellPlugin plugin;
    /**
     * These keys read the tags that createDoorbellItem and createPageButton write under the same
     * names.
     */
    private final NamespacedKey actionKey;
    private final NamespacedKey doorbellNameKey;
    private final NamespacedKey pageKey;

    public DoorbellGUIClickListener(DoorbellPlugin plugin) {
        this.plugin = plugin;
        this.actionKey = new NamespacedKey(plugin, "gui_action");
        this.doorbellNameKey = new NamespacedKey(plugin, "doorbell_name");
        this.pageKey = new NamespacedKey(plugin, "target_page");
    }

    @EventHandler
    public void onGUIClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title = PlainTextComponentSerializer.plainText().serialize(event.getView().title());
        if (!title.startsWith(GUI_TITLE_PREFIX)) return;

        // Cancelling before any other check keeps items from being taken or moved, even when the
        // click lands in the player's own inventory below the menu.
        event.setCancelled(true);
        if (event.getClickedInventory() == null) return;
        // Raw slots past the top inventory's size belong to the player's inventory, which carries
        // no menu buttons.
        if (event.getRawSlot() >= event.getView().getTopInventory().getSize()) return;

        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType().isAir()) return;
        if (!item.hasItemMeta()) return;

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String action = pdc.get(actionKey, PersistentDataType.STRING);
        // Items without an action tag, such as the empty-list paper, do nothing when clicked.
        if (action == null) return;

        if ("page".equals(action)) {
            // The target page is not checked here; openGUI clamps it to the valid range.
            Integer targetPage = pdc.get(pageKey, PersistentDataType.INTEGER);
            if (targetPage != null) {
                openGUI(plugin, player, targetPage);
            }
            return;
        }

        if (!"doorbell".equals(action)) return;

        String doorbellName = pdc.get(doorbellNameKey, PersistentDataType.STRING);
        if (doorbellName == null) return;

        // The lookup uses the clicker's UUID, so only their own doorbells are found; a doorbell
        // deleted since the menu opened gives null and the click is ignored.
        Doorbell bell = plugin.getDoorbellStorage().get(player.getUniqueId(), doorbellName);
        if (bell == null) return;

        if (event.isLeftClick()) {
            if (!player.hasPermission("doorbell.teleport")) {
                player.sendMessage(plugin.getMessages().get("gui.no-permission"));
                return;
            }

            player.teleport(bell.getLocation());
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            player.sendMessage(plugin.getMessages().get("gui.teleported", Map.of("doorbell", bell.getName())));
        } else if (event.isRightClick()) {
            plugin.getDoorbellStorage().remove(bell);
            // Closing the menu avoids leaving the removed doorbell's now stale button on screen.
            player.closeInventory();
            player.sendMessage(plugin.getMessages().get("gui.deleted", Map.of("doorbell", bell.getName())));
        }
    }

    public static void openGUI(DoorbellPlugin plugin, Player player) {
        openGUI(plugin, player, 1);
    }

    /**
     * Example: with 100 doorbells, ceil(100 / 45) gives 3 pages; a request for page 5 becomes 3
     * and a request for 0 becomes 1; page 3 shows list indexes 90 to 99 in slots 0 to 9.
     */
    public static void openGUI(DoorbellPlugin plugin, Player player, int requestedPage) {
        // The stored collection is copied into a list so it can be read by index for paging.
        List<Doorbell> bells = new ArrayList<>(plugin.getDoorbellStorage().getAll(player.getUniqueId()));
        int totalPages = Math.max(1, (int) Math.ceil(bells.size() / (double) PAGE_SIZE));
        int page = Math.max(1, Math.min(requestedPage, totalPages));

        Inventory inv = Bukkit.createInventory(null, INVENTORY_SIZE, Component.text(GUI_TITLE_PREFIX + " - Page " + page + "/" + totalPages));

        int fromIndex = (page - 1) * PAGE_SIZE;
        int toIndex = Math.min(fromIndex + PAGE_SIZE, bells.size());
        for (int i = fromIndex; i < toIndex; i++) {
            Doorbell bell = bells.get(i);
            inv.setItem(i - fromIndex, createDoorbellItem(plugin, bell));
        }

        // With no doorbells there is still one page, and slot 22 is the centre of the five
        // doorbell rows.
        if (bells.isEmpty()) {
            inv.setItem(22, createInfoItem(Material.PAPER,
                "No doorbells created yet.", List.of("Use /doorbell bind <name> to create one.")));
        }

        // Arrows appear only when a neighbouring page exists, so the first page has no previous
        // button and the last has no next button.
        if (page > 1) {
            inv.setItem(PREV_SLOT, createPageButton(plugin, Material.ARROW, "Previous page", page - 1));
        }

        if (page < totalPages) {
            inv.setItem(NEXT_SLOT, createPageButton(plugin, Material.ARROW, "Next page", page + 1));
        }

        player.openInventory(inv);
    }

    private static ItemStack createDoorbellItem(DoorbellPlugin plugin, Doorbell bell) {
        // A bell marks a public doorbell and redstone a private one, matching the green or red
        // name colour.
        ItemStack bellItem = new ItemStack(bell.isPublic() ? Material.BELL : Material.REDSTONE);
        ItemMeta meta = bellItem.getItemMeta();

        meta.displayName(Component.text(bell.getName(),
            bell.isPublic() ? NamedTextColor.GREEN : NamedTextColor.RED));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Location: " + bell.getLocation().getBlockX() + "," + bell.getLocation().getBlockY() + "," + bell.getLocation().getBlockZ(), NamedTextColor.GRAY));
        lore.add(Component.text("Members: " + bell.getMembers().size(), NamedTextColor.GRAY));
        lore.add(Component.text("Mode: " + (bell.isPublic() ? "Public" : "Private"), NamedTextColor.GRAY));
        lore.add(Component.text("Left-click: Teleport | Right-click: Delete", NamedTextColor.YELLOW));
        meta.lore(lore);

        // The "doorbell" action plus the name are what onGUIClick needs to look the doorbell up
        // again.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "gui_action"), PersistentDataType.STRING, "doorbell");
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "doorbell_name"), PersistentDataType.STRING, bell.getName());

        bellItem.setItemMeta(meta);
        return bellItem;
    }

    private static ItemStack createPageButton(DoorbellPlugin plugin, Material material, String label, int targetPage) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(label, NamedTextColor.YELLOW));
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "gui_action"), PersistentDataType.STRING, "page");
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "target_page"), PersistentDataType.INTEGER, targetPage);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Info items get no action tag, so onGUIClick ignores clicks on them.
     */
    private static ItemStack createInfoItem(Material material, String label, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(label, NamedTextColor.GRAY));

        List<Component> lore = new ArrayList<>();
        for (String line : loreLines) {
            lore.add(Component.text(line, NamedTextColor.DARK_GRAY));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
