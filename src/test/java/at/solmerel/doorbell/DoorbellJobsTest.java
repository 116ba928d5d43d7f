package at.solmerel.doorbell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One test a job, typed into the stand-in server's console as a server owner and players would. */
class DoorbellJobsTest extends StandInServerTest {
    @Test
    void startsShowsHelpAndRefusesConsoleAndUnpermitted() throws Exception {
        // Both files must exist after the first enable, so the plugin writes its default config
        // and messages into the data folder.
        assertTrue(data("config.yml").isFile() && data("messages.yml").isFile());
        assertTrue(run("Alice /doorbell").contains("[Alice] /doorbell bind <name> - bind the next"));
        // An unknown subcommand gets the same help output as a bare /doorbell.
        assertTrue(run("Alice /doorbell nonsense").contains("[Alice] --- Doorbell ---"));
        // The console sender is refused before any subcommand is looked at.
        assertEquals("[console] Only players can use this command.", run("console /doorbell"));
        // Alice and Bob use doorbells without any perm line elsewhere, so doorbell.use must be
        // taken away from Bob explicitly here.
        assertEquals("[Bob] You do not have permission to use doorbells.",
                run("perm Bob doorbell.use false", "Bob /doorbell list"));
    }

    @Test
    void bindsAndKeepsTheBellOverARestart() throws Exception {
        // bind runs setblock, the command and the click in one run, so both the prompt and the
        // bound line come back together.
        assertEquals("[Alice] Right-click a button or pressure plate to bind front.\n[Alice] Doorbell front bound.",
                bind("Alice", "front", 10));
        // restart makes a new Server on the same temporary folder, so only what the plugin put in
        // its data folder survives.
        restart();
        // run clears out and restart does not, so the enable line printed by the new start is
        // still in out here.
        assertTrue(String.join("\n", out).contains("INFO: [Doorbell] [Doorbell] Enabled"));
        // Players are offline after a restart, so Alice joins again. The list line reads name,
        // world, x, y, z and the mode.
        assertEquals("[Alice] front world 10, 64, 0 [PUBLIC]", run("join Alice", "Alice /doorbell list").lines()
                .filter(l -> l.contains("front")).findFirst().orElseThrow());
    }

    @Test
    void bindRefusals() {
        assertEquals("[Alice] Usage: /doorbell bind <name>", run("Alice /doorbell bind"));
        bind("Alice", "front", 10);
        assertEquals("[Alice] You already have a doorbell named front.", run("Alice /doorbell bind front"));
        // Alice's button at x 10 is already bound, so Bob's click there is refused.
        assertTrue(run("Bob /doorbell bind back", "Bob click 10 64 0").contains("[Bob] This block is already a doorbell."));
        // A block that is not in allowed-blocks does not end bind mode.
        assertFalse(run("setblock 5 64 0 STONE", "Bob /doorbell bind back", "Bob click 5 64 0").contains("bound"));
        // No bind command is given here: Bob is still waiting from the line above, so his click on
        // an oak button finishes binding back.
        assertTrue(run("setblock 6 64 0 OAK_BUTTON", "Bob click 6 64 0").contains("Doorbell back bound."));
    }

    @Test
    void worldGuardRegionRefusesNonMembers() {
        // The region line gives two corners and the member names: a box from (0, 60, -5) to (20,
        // 70, 5) where only Bob may build. The bell block at x 10 lies inside it.
        run("region 0 60 -5 20 70 5 Bob");
        assertTrue(bind("Alice", "front", 10).contains("[Alice] You may not bind a doorbell in this region."));
        // A refused bind stores no bell at all.
        assertEquals("[Alice] You have no doorbells.", run("Alice /doorbell list"));
        assertTrue(bind("Bob", "back", 10).contains("[Bob] Doorbell back bound."));
    }

    @Test
    void ringsNotifiesOwnerAndMembersAndMailsWhenAway() {
        // Carol must be online to be added as a member below.
        run("join Carol");
        bind("Alice", "front", 10);
        run("Alice /doorbell addmember front Carol");
        // Bob is neither owner nor member. The checks that follow cover the ringer's title, chat
        // and particles, the owner's chat, particles and sound, the member's message, and the
        // redstone pulse of 15 at the block.
        String out = run("Bob click 10 64 0");
        assertTrue(out.contains("[Bob] title: Ding dong! | You rang front"));
        assertTrue(out.contains("[Bob] You rang Alice's doorbell front."));
        assertTrue(out.contains("[Bob] particle: HAPPY_VILLAGER x32"));
        assertTrue(out.contains("[Alice] Bob rang your doorbell front (10, 64, 0) in world."));
        assertTrue(out.contains("[Alice] particle: NOTE x8"));
        assertTrue(out.contains("[Alice] sound: BLOCK_NOTE_BLOCK_BELL"));
        assertTrue(out.contains("[Carol] Bob rang Alice's doorbell front (10, 64, 0)"));
        assertTrue(out.contains("[redstone] 10 64 0 current 15"));
        bind("Alice", "back", 11);
        // The ring while Alice is offline is kept and shown to her once after she joins; the last
        // line shows that nothing is left afterwards.
        out = run("quit Alice", "Bob click 11 64 0", "join Alice", "Alice /doorbell mail");
        assertTrue(out.contains("[Alice] You have 1 missed doorbell notifications:\n"
                + "[Alice] - Bob rang your doorbell back (11, 64, 0) while you were away.\n"
                + "[Alice] You have no missed doorbell notifications."));
        // A right-click on a plate comes once for each hand, yet binds or rings only once.
        run("setblock 12 64 0 STONE_PRESSURE_PLATE", "Alice /doorbell bind side");
        assertEquals("[Alice] Doorbell side bound.", run("Alice click 12 64 0"));
        // Bob's ring on the plate must not run into a cooldown started by the event for the other
        // hand.
        assertFalse(run("Bob click 12 64 0").contains("please wait"));
    }

    @Test
    void privateBellRefusesStrangers() {
        bind("Alice", "front", 10);
        // Any mode word other than public or private gets the usage line and changes nothing.
        assertEquals("[Alice] Usage: /doorbell mode <name> public|private", run("Alice /doorbell mode front secret"));
        run("Alice /doorbell mode front private");
        assertEquals("[Bob] The doorbell front of Alice is private.", run("Bob click 10 64 0"));
        // The owner still rings a private bell, and the redstone pulse goes through.
        assertTrue(run("Alice click 10 64 0").contains("[redstone] 10 64 0 current 15"));
    }

    @Test
    void deletesAndManagesMembers() {
        bind("Alice", "front", 10);
        // Carol never joined in this test, so she cannot be added; members must be online.
        assertEquals("[Alice] Carol is not online.", run("Alice /doorbell addmember front Carol"));
        assertEquals("[Alice] Bob added as a member.", run("Alice /doorbell addmember front Bob"));
        assertEquals("[Alice] Bob is already a member.", run("Alice /doorbell addmember front Bob"));
        assertEquals("[Alice] Bob removed as a member.", run("Alice /doorbell removemember front Bob"));
        assertEquals("[Alice] Bob is not a member.", run("Alice /doorbell removemember front Bob"));
        assertEquals("[Alice] Doorbell front deleted.", run("Alice /doorbell delete front"));
        assertEquals("[Alice] You have no doorbell named front.", run("Alice /doorbell delete front"));
    }

    @Test
    void historyIsNewestFirst() throws Exception {
        // config edits config.yml and reloads it. With the cooldown at 0, Carol's ring and Bob's
        // ring straight after both count.
        config("cooldown: 5", "cooldown: 0");
        bind("Alice", "front", 10);
        run("join Carol", "Carol click 10 64 0", "Bob click 10 64 0");
        String[] lines = run("Alice /doorbell history front").split("\n");
        // The first line is a header, and then there is one line for each ring.
        assertEquals(3, lines.length);
        // Each entry starts with a date of three two-digit groups joined by dots and a time of
        // eight digits and colons. Bob rang last, so his entry comes first.
        assertTrue(lines[1].matches("\\[Alice] \\d\\d\\.\\d\\d\\.\\d\\d [\\d:]{8} Bob at front \\(10, 64, 0\\)"));
        assertTrue(lines[2].contains(" Carol at front"));
    }

    @Test
    void tabCompletesSubcommandsNamesModesAndPlayers() {
        bind("Alice", "front", 10);
        // Matching ignores case, so "DE" still finds delete.
        assertEquals("[Alice] tab: delete", run("Alice tab /doorbell DE"));
        assertEquals("[Alice] tab: front", run("Alice tab /doorbell mode f"));
        // The trailing space makes the last argument empty, which keeps both modes.
        assertEquals("[Alice] tab: public, private", run("Alice tab /doorbell mode front "));
        // Alice is online too, but only Bob starts with b.
        assertEquals("[Alice] tab: Bob", run("Alice tab /doorbell addmember front b"));
        // The console gets no suggestions, so nothing follows "tab: ".
        assertEquals("[console] tab: ", run("console tab /doorbell "));
    }

    @Test
    void messagesCarryPlaceholdersAndColoursAndReload() throws Exception {
        // "&a" in messages.yml must turn into a colour code, which the stand-in prints stripped.
        assertEquals("[Alice] Right-click a button or pressure plate to bind x.", run("Alice /doorbell bind x"));
        bind("Alice", "x", 10);
        // The file now holds one key only. Until a reload, the texts loaded before stay in use.
        Files.writeString(data("messages.yml").toPath(), "bind:\n  awaiting: '&bPress a block for {doorbell}'\n");
        // This refusal still shows the old text, because nothing has been reloaded yet.
        assertEquals("[Alice] You do not have permission to reload Doorbell.", run("Alice /doorbell reload"));
        run("perm Alice doorbell.reload true", "Alice /doorbell reload");
        // The & code was turned into a colour code and stripped on printing, and {doorbell} was
        // replaced by y.
        assertEquals("[Alice] Press a block for y", run("Alice /doorbell bind y"));
        // A key the edited file lacks shows as the key itself.
        assertEquals("[Alice] bind.already-bound", run("Alice click 10 64 0"));
    }
}
