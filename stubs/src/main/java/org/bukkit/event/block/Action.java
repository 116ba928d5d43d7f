// Stand-in for the Paper API (stubs/, not the real one): how a player interacts.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK, PHYSICAL }
