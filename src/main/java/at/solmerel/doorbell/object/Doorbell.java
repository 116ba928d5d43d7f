package at.solmerel.doorbell.object;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

// Represents a single doorbell instance, with owner, location, and access control/cooldown/history.
public class Doorbell {
    private String name;
    private UUID owner;
    private Location location;
    private Set<UUID> members;
    private boolean isPublic;
    private long cooldownMillis;
    private long lastRung;
    private List<RingLog> history;

    // Doorbell history is capped at 25 entries per doorbell.
    public static final int HISTORY_SIZE = 25;

    public Doorbell(String name, UUID owner, Location location) {
        this(name, owner, location, false, 5000); // Default: not public, 5 sec cooldown.
    }

    public Doorbell(String name, UUID owner, Location location, boolean isPublic, long cooldownMillis) {
        this.name = name;
        this.owner = owner;
        this.location = location;
        this.members = new HashSet<>();
        this.isPublic = isPublic;
        // Negative cooldowns are clamped to 0 here, matching setCooldownMillis, so a stored
        // cooldown is never below zero.
        this.cooldownMillis = Math.max(0, cooldownMillis);
        // 0 means never rung. A cooldown check against the current time therefore passes for a new
        // doorbell.
        this.lastRung = 0;
        this.history = new ArrayList<>();
    }

    /** Returns the doorbell name. */
    public String getName() { return name; }
    /** Returns the owner UUID. */
    public UUID getOwner() { return owner; }
    /** Returns the block location of the doorbell button. */
    public Location getLocation() { return location; }
    /** Returns a mutable set of additional members allowed to use the doorbell. */
    public Set<UUID> getMembers() { return members; }
    /** Returns whether this doorbell is open to every player on the server. */
    public boolean isPublic() { return isPublic; }
    /** Sets whether this doorbell is open to every player on the server. */
    public void setPublic(boolean pub) { this.isPublic = pub; }

    /** Returns the per-doorbell ring cooldown in milliseconds. */
    public long getCooldownMillis() { return cooldownMillis; }
    /** Sets the per-doorbell ring cooldown; negative values are clamped to 0. */
    public void setCooldownMillis(long cooldownMillis) { this.cooldownMillis = Math.max(0, cooldownMillis); }

    /** Returns millis-since-epoch of the most recent ring (0 if never rung). */
    public long getLastRung() { return lastRung; }
    /** Records the millis-since-epoch of the most recent ring. */
    public void setLastRung(long lastRung) { this.lastRung = lastRung; }
    /** Returns the doorbell ring history, newest first, capped at {@link #HISTORY_SIZE} entries. */
    public List<RingLog> getHistory() { return history; }

    /** Adds a player to the allowed-members set. */
    public void addMember(UUID member) { members.add(member); }
    /** Removes a player from the allowed-members set. */
    public void removeMember(UUID member) { members.remove(member); }
    /** Returns true if {@code playerId} is the owner, listed as a member, or the doorbell is public. */
    public boolean canUse(UUID playerId) {
        // isPublic is checked first, so owner is only dereferenced for non-public doorbells. For
        // those, owner must be non-null.
        return isPublic || owner.equals(playerId) || members.contains(playerId);
    }

    /** Logs a doorbell ring event and updates lastRung timestamp. Truncates history to {@link #HISTORY_SIZE}. */
    public void addRing(UUID ringer) {
        long now = System.currentTimeMillis();
        lastRung = now;
        // Inserting at index 0 keeps the list newest first. ArrayList shifts every entry on each
        // insert, but the list stays around 25 entries.
        history.add(0, new RingLog(ringer, now));
        // Only one entry is removed, so the cap holds only if the list had at most HISTORY_SIZE
        // entries before this call. For example, 26 entries drop to 25 by discarding the oldest.
        if (history.size() > HISTORY_SIZE) history.remove(HISTORY_SIZE);
    }

    /** Record of a single ring event. */
    public static class RingLog {
        public UUID ringer;
        public long time;
        public RingLog(UUID ringer, long time) { this.ringer = ringer; this.time = time; }
    }
}
