// Stand-in for the Paper API (stubs/, not the real one).
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
