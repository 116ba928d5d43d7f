// Stand-in for the Paper API (stubs/, not the real one): particle types in use.
package org.bukkit;

public enum Particle { HAPPY_VILLAGER, NOTE }
