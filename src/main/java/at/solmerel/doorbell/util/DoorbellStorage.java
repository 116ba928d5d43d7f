package at.solmerel.doorbell.util;

import at.solmerel.doorbell.object.Doorbell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

// Handles both in-memory registry for live play and persisting doorbells as YAML (per owner).
//
//   - save(owner) writes ONE owner's file synchronously.
//   - loadAll() rebuilds the in-memory cache from disk.
//   - flushDirty() forces all pending dirty owners to disk and cancels any scheduled flush.
//   - markDirty(owner) schedules a main-thread flush some ticks later.
public class DoorbellStorage {

    // Delay before a scheduled flush runs (100 ticks = 5s).
    private static final long FLUSH_DELAY_TICKS = 100L;

    private final JavaPlugin plugin;
    private final File dir;

    // owner UUID -> (name -> Doorbell)
    private final Map<UUID, Map<String, Doorbell>> playerBells = new HashMap<>();
    // location key -> Doorbell (fast lookup by world+block coords)
    private final Map<String, Doorbell> locationMap = new HashMap<>();
    // Owners with un-flushed mutations since last save.
    private final Set<UUID> dirtyOwners = new HashSet<>();
    // Id of the pending flush task, or -1 if none is scheduled.
    private int scheduledFlushTaskId = -1;

    public DoorbellStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dir = new File(plugin.getDataFolder(), "doorbells");
        if (!dir.exists()) dir.mkdirs();
        // Loading runs in the constructor, so worlds must already be loaded. Doorbells in worlds
        // Bukkit does not know yet are skipped with a warning.
        loadAll();
    }

    // ---------- queries ----------

    /** Builds a "world,x,y,z" key used to look up a doorbell by its block location. */
    private String locKey(Location loc) {
        // Only block coordinates are used, so any location inside the same block yields the same
        // key. For example, world "w" at (10.7, 64.2, -3.5) becomes "w,10,64,-4".
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    /** Returns the doorbell with the given name owned by {@code owner}, or null if none. */
    public Doorbell get(UUID owner, String name) {
        // An unknown owner falls back to an empty map, so the result is null rather than an
        // exception.
        return playerBells.getOrDefault(owner, Collections.emptyMap()).get(name);
    }

    /** Returns all doorbells owned by {@code owner}. The returned collection is a live view; do not mutate. */
    public Collection<Doorbell> getAll(UUID owner) {
        return playerBells.getOrDefault(owner, Collections.emptyMap()).values();
    }

    /** Finds the doorbell whose location matches {@code loc} exactly (world + block coords). */
    public Doorbell getByLocation(Location loc) {
        return locationMap.get(locKey(loc));
    }

    // ---------- mutations ----------

    /** Adds a doorbell to the cache, indexes its location, and marks the owner file dirty. */
    public void add(Doorbell d) {
        // Names are unique per owner, and a later add with the same name replaces the earlier
        // entry and drops its block from the location index. At the same block, the later
        // doorbell wins the location index.
        Doorbell old = playerBells.computeIfAbsent(d.getOwner(), k -> new HashMap<>()).put(d.getName(), d);
        if (old != null) locationMap.remove(locKey(old.getLocation()), old);
        locationMap.put(locKey(d.getLocation()), d);
        markDirty(d.getOwner());
    }

    /** Removes a doorbell from the cache, drops it from the index, and marks the owner file dirty. */
    public void remove(Doorbell d) {
        Map<String, Doorbell> bells = playerBells.get(d.getOwner());
        if (bells != null) {
            bells.remove(d.getName());
            // The empty owner map is dropped so that save() sees no bells and deletes the owner's
            // file.
            if (bells.isEmpty()) playerBells.remove(d.getOwner());
            markDirty(d.getOwner());
        }
        locationMap.remove(locKey(d.getLocation()));
    }

    // ---------- flush ----------

    /**
     * Mark a specific owner's file for flush.
     */
    public void markDirty(UUID owner) {
        dirtyOwners.add(owner);
        scheduleFlush();
    }

    /**
     * Force an immediate flush of all dirty owner files.
     */
    public void flushDirty() {
        if (scheduledFlushTaskId != -1) {
            Bukkit.getScheduler().cancelTask(scheduledFlushTaskId);
            scheduledFlushTaskId = -1;
        }
        if (dirtyOwners.isEmpty()) return;
        // The set is copied before clearing because save() removes owners from dirtyOwners.
        // Iterating the live set while save() mutates it would throw
        // ConcurrentModificationException.
        Set<UUID> ownersToSave = new HashSet<>(dirtyOwners);
        dirtyOwners.clear();
        for (UUID owner : ownersToSave) save(owner);
    }

    private void scheduleFlush() {
        // At most one flush is pending. Marks made during the 100-tick delay join that same flush.
        if (scheduledFlushTaskId != -1) return;
        scheduledFlushTaskId = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The id is reset before flushDirty runs so that flushDirty does not cancel the
            // running task. A markDirty during the save can then schedule a new flush.
            scheduledFlushTaskId = -1;
            flushDirty();
        }, FLUSH_DELAY_TICKS).getTaskId();
    }

    // ---------- disk I/O ----------

    /**
     * Writes a single-owner file. If the owner has no doorbells the file is deleted so an
     * empty list doesn't linger on disk.
     */
    public void save(UUID owner) {
        File f = new File(dir, owner.toString() + ".yml");
        Map<String, Doorbell> bells = playerBells.getOrDefault(owner, Collections.emptyMap());
        // When the owner has no doorbells, the owner is removed from dirtyOwners even if the
        // delete fails; the failure is only logged.
        if (bells.isEmpty()) {
            if (f.exists() && !f.delete())
                plugin.getLogger().warning("Could not delete empty doorbell file for " + owner);
            dirtyOwners.remove(owner);
            return;
        }
        YamlConfiguration yml = new YamlConfiguration();
        for (Doorbell d : bells.values()) {
            String base = d.getName();
            Location loc = d.getLocation();
            yml.set(base + ".world", loc.getWorld().getName());
            yml.set(base + ".x", loc.getBlockX());
            yml.set(base + ".y", loc.getBlockY());
            yml.set(base + ".z", loc.getBlockZ());
            yml.set(base + ".public", d.isPublic());
            yml.set(base + ".members", uuidListToStringList(d.getMembers()));
            yml.set(base + ".cooldown", d.getCooldownMillis());
            List<String> history = new ArrayList<>();
            // Each entry is stored as "uuid:time". UUID strings contain no ':', so load's split on
            // the first ':' recovers both parts.
            for (Doorbell.RingLog rl : d.getHistory()) history.add(rl.ringer + ":" + rl.time);
            yml.set(base + ".history", history);
        }
        try {
            yml.save(f);
            // The owner is cleared from dirtyOwners only on success. On IOException the owner
            // is marked dirty again and is written again by the next flushDirty.
            dirtyOwners.remove(owner);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save doorbells for " + owner + ": " + e.getMessage());
            dirtyOwners.add(owner);
        }
    }

    /** Rebuilds the in-memory cache and location index from every *.yml in the plugin's doorbells dir. */
    public void loadAll() {
        playerBells.clear();
        locationMap.clear();
        // Reloading discards pending dirty owners, so unsaved in-memory changes are lost.
        dirtyOwners.clear();
        if (!dir.exists()) return;
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) return;
        for (File f : files) {
            try {
                // The file name must be a UUID. Other names throw and are skipped by the catch
                // below.
                UUID owner = UUID.fromString(f.getName().replace(".yml", ""));
                load(owner, f);
            } catch (Exception ex) {
                plugin.getLogger().warning("Skipping doorbell file: " + f.getName() + " (" + ex.getMessage() + ")");
            }
        }
    }

    /** Deserializes one owner's YAML file into the in-memory cache and location index. */
    private void load(UUID owner, File f) {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
        Map<String, Doorbell> bells = new HashMap<>();
        for (String name : yml.getKeys(false)) {
            String worldName = yml.getString(name + ".world");
            if (worldName == null) {
                plugin.getLogger().warning("Doorbell '" + name + "' for " + owner + " missing world!");
                continue;
            }
            World world = Bukkit.getWorld(worldName);
            if (world == null) {
                plugin.getLogger().warning("Doorbell '" + name + "' for " + owner + " in unknown world: " + worldName);
                continue;
            }
            // Missing coordinates read as 0.
            int x = yml.getInt(name + ".x"), y = yml.getInt(name + ".y"), z = yml.getInt(name + ".z");
            boolean isPublic = yml.getBoolean(name + ".public", false);
            // The defaults match Doorbell's three-argument constructor: not public, 5000 ms.
            long cooldownMillis = yml.getLong(name + ".cooldown", 5000L);
            Location loc = new Location(world, x, y, z);
            // lastRung is never persisted, so every loaded doorbell starts as never rung and can
            // be rung immediately.
            Doorbell d = new Doorbell(name, owner, loc, isPublic, cooldownMillis);
            for (String ms : yml.getStringList(name + ".members")) {
                // Malformed member UUIDs are dropped without a warning.
                try { d.addMember(UUID.fromString(ms)); } catch (Exception ignored) {}
            }
            for (String h : yml.getStringList(name + ".history")) {
                String[] p = h.split(":", 2);
                if (p.length == 2) {
                    // Entries are appended in file order, which was saved newest first, so order
                    // is preserved. The list is not trimmed to HISTORY_SIZE here.
                    try { d.getHistory().add(new Doorbell.RingLog(UUID.fromString(p[0]), Long.parseLong(p[1]))); }
                    catch (Exception ignored) {}
                }
            }
            bells.put(name, d);
            locationMap.put(locKey(loc), d);
        }
        // Owners whose entries were all skipped get no map entry, so get and getAll report no
        // doorbells for them.
        if (!bells.isEmpty()) playerBells.put(owner, bells);
    }

    private List<String> uuidListToStringList(Set<UUID> uuids) {
        List<String> out = new ArrayList<>();
        for (UUID u : uuids) out.add(u.toString());
        return out;
    }
}
