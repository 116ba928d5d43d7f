// Stand-in for the Paper API (stubs/, not the real one).
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
