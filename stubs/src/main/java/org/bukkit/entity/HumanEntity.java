// Stand-in for the Paper API (stubs/, not the real one): who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
