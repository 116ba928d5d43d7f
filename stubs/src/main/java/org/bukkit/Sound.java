// Stand-in for the Paper API (stubs/, not the real one): sounds in use.
package org.bukkit;

public enum Sound { BLOCK_BELL_USE, BLOCK_NOTE_BLOCK_BELL, ENTITY_ENDERMAN_TELEPORT }
