/*
 * Shared fixture for the plugin tests. Each test gets a fresh Server rooted in a JUnit temporary
 * folder, with the plugin loaded from target/classes, and a Console that turns text lines into
 * player and admin actions. Every printed line lands in out, which run clears first, so each call
 * returns only its own output. Helpers bind a button, edit config.yml and reload it, advance the
 * scheduler, and find files in the plugin's data folder.
 */
package at.solmerel.doorbell;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Base of the tests: the stand-in server on the compiled plugin in a temporary folder, fed console
 * lines; Alice and Bob have joined.
 */
abstract class StandInServerTest {
    @TempDir
    File root;
    final List<String> out = new ArrayList<>();
    Server server;
    Console console;

    @BeforeEach
    void startWithAliceAndBob() throws Exception {
        start();
        run("join Alice", "join Bob");
    }

    void start() throws Exception {
        server = new Server(root, out::add);
        server.start(new File("target/classes"));
        console = new Console(server);
    }

    void restart() throws Exception {
        // root is kept, so the data folder carries over to the new Server; out is not cleared
        // here.
        console.handle("stop");
        start();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        out.clear();
        // Each line is handled in order and its printed lines are added to out.
        for (String line : lines) console.handle(line);
        return String.join("\n", out);
    }

    void ticks(int n) {
        // Each step ticks the scheduler once, so delayed plugin tasks run only when a test asks
        // for ticks.
        for (int i = 0; i < n; i++) server.getScheduler().tick();
    }

    /** Binds a stone button at (x, 64, 0) for the player. */
    String bind(String player, String name, int x) {
        // The button is placed first, because the bind click must land on a block that can be
        // bound.
        return run("setblock " + x + " 64 0 STONE_BUTTON", player + " /doorbell bind " + name, player + " click " + x + " 64 0");
    }

    /** Edits config.yml in the data folder, then an admin reloads it with /doorbell reload. */
    void config(String from, String to) throws Exception {
        Path config = data("config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace(from, to));
        // The reload is done as a separate Admin given doorbell.reload, so Alice and Bob keep
        // their own permissions.
        run("perm Admin doorbell.reload true", "join Admin", "Admin /doorbell reload");
    }

    File data(String path) { return new File(root, "plugins/Doorbell/" + path); }

    File bellFile(String player) {
        // Bell files are named by the player's UUID; getPlayerRecord creates the record if the
        // name is new.
        return data("doorbells/" + server.getPlayerRecord(player).getUniqueId() + ".yml");
    }
}
