// Stand-in for the Paper server (stubs/, not the real one): tasks run on the main thread when
// their tick comes; the console ticks 20 times a second, tests call tick() themselves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long dueTick, Runnable run) {}

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    /**
     * The plugin is ignored: a disabled plugin may schedule and its tasks still run, whereas
     * Bukkit refuses both.
     */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        int id = nextId++;
        tasks.put(id, new Task(currentTick + Math.max(1, delay), task));
        return () -> id;
    }

    public void cancelTask(int taskId) { tasks.remove(taskId); }

    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task != null && task.dueTick() <= currentTick) {
                tasks.remove(id);
                task.run().run();
            }
        }
    }
}
