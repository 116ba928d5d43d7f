package at.solmerel.doorbell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: paging, cooldown, the redstone gate, storage and effects. */
class DoorbellRulesTest extends StandInServerTest {
    /**
     * Counts the printed lines that contain part; it is used to count list entries or menu slots.
     */
    private long count(String out, String part) {
        return out.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void listPagesFiveAndClampsThePage() throws Exception {
        // Twelve bells at x 0 to 11 make pages of 5, 5 and 2.
        for (int i = 0; i < 12; i++) bind("Alice", "b" + i, i);
        String out = run("Alice /doorbell list 3");
        assertTrue(out.startsWith("[Alice] Your doorbells (page 3/3):"));
        // Every entry line contains " world ", and page 3 holds only the last two of twelve.
        assertEquals(2, count(out, " world "));
        assertTrue(out.endsWith("[Alice] Use /doorbell list <page> for more."));
        // A page past the last is clamped to page 3.
        assertTrue(run("Alice /doorbell list 9").startsWith("[Alice] Your doorbells (page 3/3):"));
        // A page that is not a number still gives a full page of five entries with coordinates.
        assertEquals(5, count(run("Alice /doorbell list x"), ", 64, 0 [PUBLIC]"));
        config("show-coordinates: true", "show-coordinates: false");
        // With coordinates hidden, entries end in the world and the mode; page 0 still lists five.
        assertEquals(5, count(run("Alice /doorbell list 0"), " world [PUBLIC]"));
    }

    @Test
    void menuPagesDeletesAndNeedsTeleportPermission() {
        // 46 bells need a second page, because the first 45 slots hold bells and the bottom row
        // holds the arrows.
        for (int i = 0; i < 46; i++) bind("Alice", "b" + i, i);
        String out = run("Alice /doorbell gui");
        assertTrue(out.contains("[Alice] menu: Your Doorbells - Page 1/2"));
        assertEquals(45, count(out, "| Left-click: Teleport | Right-click: Delete"));
        // Slot 45 stays empty on page 1, since there is no previous page.
        assertTrue(out.contains("[Alice] slot 53 ARROW: Next page") && !out.contains("slot 45"));
        out = run("Alice slot 53 left");
        assertTrue(out.contains("[Alice] menu: Your Doorbells - Page 2/2"));
        assertTrue(out.contains("[Alice] slot 0 BELL: b") && out.contains("[Alice] slot 45 ARROW: Previous page"));
        // Teleporting needs doorbell.teleport, which Alice does not have yet.
        assertEquals("[Alice] You may not teleport to doorbells.", run("Alice slot 0 left"));
        assertTrue(run("perm Alice doorbell.teleport true", "Alice slot 0 left").contains("[Alice] teleported to world "));
        // A right-click deletes the bell in that slot and closes the menu.
        out = run("Alice slot 0 right");
        assertTrue(out.contains("[Alice] menu closed") && out.contains("deleted."));
        // 45 bells remain after the delete, so the menu fits on one page; the click on slot 70
        // lies outside the 54 slots.
        assertTrue(run("Alice /doorbell gui", "Alice slot 3 left", "Alice slot 70 right").contains("Page 1/1"));
        // this.out is needed because the local String named out hides the field. No click may take
        // an item out of the menu.
        assertFalse(String.join("\n", this.out).contains("took the item"));
    }

    @Test
    void cooldownMessageAtMostEveryTwoSeconds() {
        bind("Alice", "front", 10);
        // The first ring starts the cooldown.
        run("Bob click 10 64 0");
        assertTrue(run("Bob click 10 64 0").contains("[Bob] This doorbell was rung just now, please wait."));
        // A click right after the warning gets no second warning, yet the redstone pulse still
        // fires.
        assertEquals("[redstone] 10 64 0 current 15", run("Bob click 10 64 0"));
        // 40 ticks are two seconds at 20 ticks a second, so the warning may show again.
        ticks(40);
        assertTrue(run("Bob click 10 64 0").contains("[Bob] This doorbell was rung just now"));
    }

    @Test
    void redstoneGateCutsOnlyPrivateBellsNotJustUsed() {
        bind("Alice", "front", 10);
        bind("Alice", "back", 11);
        run("Alice /doorbell mode back private");
        // Each event is a block's current rising from 0 to 15, fired straight at the plugin as a
        // redstone change would be.
        BlockRedstoneEvent front = new BlockRedstoneEvent(Bukkit.getWorld("world").getBlockAt(10, 64, 0), 0, 15);
        BlockRedstoneEvent back = new BlockRedstoneEvent(Bukkit.getWorld("world").getBlockAt(11, 64, 0), 0, 15);
        Bukkit.getPluginManager().callEvent(front);
        Bukkit.getPluginManager().callEvent(back);
        assertEquals(15, front.getNewCurrent());
        // The private bell, which nobody has just used, has its rise cut to 0; the public one
        // keeps 15.
        assertEquals(0, back.getNewCurrent());
        run("Alice /doorbell addmember back Bob");
        // Once Bob is a member, his click on the private bell passes the gate.
        assertTrue(run("Bob click 11 64 0").contains("[redstone] 11 64 0 current 15"));
    }

    @Test
    void storageWritesLaterAndReadsBackAfterRestart() throws Exception {
        // With private as the default mode and a 7-second cooldown, the saved file must show both.
        // The cooldown is stored as 7000.
        config("default-mode: public", "default-mode: private");
        config("cooldown: 5", "cooldown: 7");
        bind("Alice", "front", 10);
        bind("Alice", "back", 11);
        run("Alice /doorbell addmember front Bob", "Bob click 10 64 0");
        // The file is not there right after the changes; it appears only after the scheduler has
        // run.
        assertFalse(bellFile("Alice").exists());
        ticks(100);
        assertTrue(Files.readString(bellFile("Alice").toPath()).contains("cooldown: 7000"));
        // This is a file for Bob that names a world the server lacks; on restart it must be
        // reported in the log.
        Files.writeString(bellFile("Bob").toPath(), "far:\n  world: nether\n  x: 1\n");
        restart();
        assertTrue(String.join("\n", out).contains("in unknown world: nether"));
        // All lines are in one run, so out holds the list, the history, and Bob's ring after the
        // restart.
        String out = run("join Alice", "join Bob", "Alice /doorbell list", "Alice /doorbell history front", "Bob click 10 64 0");
        assertTrue(out.contains("[Alice] front world 10, 64, 0 [PRIVATE]"));
        assertTrue(out.contains(" Bob at front"));
        assertTrue(out.contains("[Bob] You rang Alice's doorbell front."));
        run("Alice /doorbell delete front", "Alice /doorbell delete back");
        // With both bells deleted, the next save removes Alice's file.
        ticks(100);
        assertFalse(bellFile("Alice").exists());
    }

    @Test
    void effectsComeFromConfigAndFallBackOnUnknownNames() throws Exception {
        // A lowercase name still resolves, so Bob sees NOTE particles.
        config("particle: HAPPY_VILLAGER", "particle: note");
        // An unknown sound name falls back to BLOCK_BELL_USE.
        config("sound: BLOCK_NOTE_BLOCK_BELL", "sound: NO_SUCH_SOUND");
        bind("Alice", "front", 10);
        String out = run("Bob click 10 64 0");
        assertTrue(out.contains("[Bob] particle: NOTE x32"));
        assertTrue(out.contains("[Alice] sound: BLOCK_BELL_USE"));
    }
}
