// Stand-in for the Paper API (stubs/, not the real one): an inventory a player has open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Component title() { return top.title; }
    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
}
