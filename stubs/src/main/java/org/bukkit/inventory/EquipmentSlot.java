// Stand-in for the Paper API (stubs/, not the real one): the hand an interaction comes from.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
