/*
 * Exercises the mod end to end on an in-process server that is started once, after the config and
 * database files are deleted. Each test passes run a config to apply through the reload command,
 * or null to keep the current one, along with console lines and a number of simulated seconds. It
 * then checks the captured output, the stored playtime or the database tables. Server, database
 * and config are shared and never reset, so each test uses fresh player names and sets the limits
 * it needs.
 */
package org.lorlania.timelimit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lorlania.timelimit.config.Config;
import org.lorlania.timelimit.utils.DateCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimelimitTest {

    private static final MinecraftServer server = new MinecraftServer();
    /**
     * Read before any test rewrites the config, so it holds the defaults written on first load.
     */
    private static String firstConfig;

    @BeforeClass
    public static void start() throws Exception {
        Files.deleteIfExists(Constants.CONFIG_FILE.toPath());
        Files.deleteIfExists(Constants.DATABASE_FILE.toPath());
        server.start();
        firstConfig = Files.readString(Constants.CONFIG_FILE.toPath());
    }

    /**
     * Swaps System.out for a buffer and restores it even if a step throws, then returns what was
     * printed while the lines and ticks ran.
     */
    private static String run(String config, int seconds, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            if (config != null) {
                Files.writeString(Constants.CONFIG_FILE.toPath(), config);
                server.runLine("playtime reload");
            }
            for (String line : lines) server.runLine(line);
            // Twenty ticks make one second, matching the main loop's 50 ms period.
            for (int i = 0; i < seconds * 20; i++) server.tick();
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void loadingWritesDefaultConfigAndDatabase() {
        assertTrue(firstConfig.contains("\"timezone_offset\": \"Z\""));
        assertTrue(firstConfig.contains("\"disconnect_message\": \"§cYou have reached your daily time limit.\""));
        assertTrue(firstConfig.contains("\"allowed_time\": 7200"));
        assertTrue(Constants.DATABASE_FILE.exists());
    }

    @Test
    public void countsEachOnlinePlayersSeconds() throws Exception {
        // Ann keeps counting during Ben's run, so she reaches 2 + 3 = 5 seconds.
        run("{}", 2, "join Ann");
        run(null, 3, "join Ben");
        assertEquals(5, Timelimit.db.getPlayerPlaytime(server.method_3760().find("Ann").get()));
        assertEquals(3, Timelimit.db.getPlayerPlaytime(server.method_3760().find("Ben").get()));
    }

    @Test
    public void disconnectsAtTheAllowedTime() throws Exception {
        // With a 3-second limit, Cy survives 2 seconds and is dropped during the third.
        run("{\"allowed_time\": 3, \"disconnect_message\": \"Bye\"}", 2, "join Cy");
        assertTrue(server.method_3760().find("Cy").isPresent());
        assertTrue(run(null, 1).contains("Cy lost connection: Bye"));
        assertFalse(server.method_3760().find("Cy").isPresent());
    }

    @Test
    public void refusesAPlayerOverTheLimitOnJoining() throws Exception {
        run("{\"allowed_time\": 2, \"disconnect_message\": \"Bye\"}", 2, "join Dee");
        // The rejoining Dee gets the same name-derived UUID, so her 2 recorded seconds get her
        // refused at once, while Eve, with none, stays.
        assertTrue(run(null, 0, "join Eve", "join Dee").contains("Dee lost connection: Bye"));
        assertFalse(server.method_3760().find("Dee").isPresent());
        assertTrue(server.method_3760().find("Eve").isPresent());
    }

    @Test
    public void dropsTheFormerDaysTableWhenTheDateMoves() throws Exception {
        // -12:00 and +14:00 are 26 hours apart, so their dates always differ; switching moves the
        // date forward, and Fay's count restarts at 1.
        run("{\"timezone_offset\": \"-12:00\"}", 2, "join Fay");
        assertEquals(2, Timelimit.db.getPlayerPlaytime(server.method_3760().find("Fay").get()));
        run("{\"timezone_offset\": \"+14:00\"}", 1);
        List<String> tables = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + Constants.DATABASE_FILE);
             ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (rs.next()) tables.add(rs.getString(1));
        }
        // Only the current day's table is left, so the former day's table was dropped.
        assertEquals(List.of(DateCache.getCurrentDateString()), tables);
        assertEquals(1, Timelimit.db.getPlayerPlaytime(server.method_3760().find("Fay").get()));
    }

    @Test
    public void tellsAPlayerTheTimeLeft() throws Exception {
        run("{}", 2, "join Gus");
        // The default 7200 minus Gus's 2 seconds is 7198, which prints as 01:59:58.
        assertTrue(run(null, 0, "Gus: playtime remaining").contains("[to Gus] §r§lRemaining: 01:59:58"));
    }

    @Test
    public void tellsTheConsoleAPlayersTimeLeft() throws Exception {
        run("{\"allowed_time\": 3700}", 1, "join Hal");
        // 3700 − 1 = 3699 seconds, which is 1 h 1 min 39 s.
        assertTrue(run(null, 0, "playtime remaining Hal").contains("[to Server] §r§lRemaining: 01:01:39"));
    }

    @Test
    public void reloadAppliesChangedSettings() throws Exception {
        run("{}", 1, "join Ivy");
        // Ivy's one earlier second plus one more reaches the new 2-second limit.
        String out = run("{\"allowed_time\": 2, \"disconnect_message\": \"Later\"}", 1);
        assertTrue(out.contains("[to Server] §6TimeLimit has been reloaded"));
        assertTrue(out.contains("Ivy lost connection: Later"));
    }

    @Test
    public void refusesWhoMayNotRunACommand() throws Exception {
        run("{}", 0, "join Jo");
        // A bare console line has no player, and runLine puts its unexpected-error prefix before
        // the RuntimeException's message.
        assertTrue(run(null, 0, "playtime remaining").contains("[to Server] An unexpected error occurred: Command need to be executed by player!"));
        // Jo gets level 0 from runLine, and each refused line prints the dispatcher's
        // unknown-command message.
        assertEquals("[to Jo] Unknown or incomplete command\n".repeat(2), run(null, 0, "Jo: playtime reload", "Jo: playtime remaining Jo"));
    }

    @Test
    public void keepsTheFormerSettingsWhenReloadFails() throws Exception {
        run("{\"allowed_time\": 100}", 0);
        // Both reloads fail on the timezone, so their allowed_time of 1 must not replace 100.
        assertTrue(run("{\"timezone_offset\": 5, \"allowed_time\": 1}", 0).contains("Expected ZoneOffset as JSON string, got NUMBER"));
        assertTrue(run("{\"timezone_offset\": \"nowhere\", \"allowed_time\": 1}", 0).contains("Invalid ZoneOffset: nowhere"));
        assertEquals(100, Config.getInstance().allowedTime);
    }
}
