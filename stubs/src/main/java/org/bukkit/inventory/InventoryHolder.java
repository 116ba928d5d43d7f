// Stand-in for the Paper API (stubs/, not the real one).
package org.bukkit.inventory;

public interface InventoryHolder {
}
