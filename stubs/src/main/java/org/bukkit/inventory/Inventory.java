// Stand-in for the Paper API (stubs/, not the real one): a chest inventory with a title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final ItemStack[] items;
    final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * Stores the given object itself, whereas Paper stores a copy.
     */
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
