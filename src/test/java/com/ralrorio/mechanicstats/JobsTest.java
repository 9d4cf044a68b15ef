/*
 * End-to-end tests that each start a separate game process in a fresh temporary game folder, type
 * a script of commands into it, and then check the printed screen text and the saved
 * mechanic-stats.properties file. Tests that seed the file first through writeStats start it with
 * data.version=4, so the store reads it as current rather than migrating it. Shared command
 * scripts are joined in order by commands(), so several tests can reuse the same sequence.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each through the stand-in game with the mod loaded and its mixins applied.
 */
class JobsTest {
    /**
     * Places an anchor at 0 64 2, fills it with glowstone and uses it holding a totem, two ticks
     * apart; figuresSurviveARestart expects this to count one placed and one exploded anchor.
     */
    private static final String[] EXPLODE_ANCHOR = {
        "set 0 respawn_anchor", "use 0 64 2", "tick 2", "set 0 glowstone", "use 0 64 2", "tick 2",
        "set 0 totem_of_undying", "use 0 64 2"
    };
    /**
     * Totems go in the offhand (slot 40) and in slot 9, a pop empties the offhand, and after a
     * tick slot 9 is clicked into 40; totemSwappedIntoTheEmptiedOffhandCountsARefill expects one
     * offhand refill from this.
     */
    private static final String[] REFILL_OFFHAND = {
        "set 40 totem_of_undying", "set 9 totem_of_undying", "tick", "pop", "set 40 air", "tick", "click 9 40"
    };

    /**
     * Each test gets its own folder, so stats saved by one test never reach another.
     */
    @TempDir
    Path gameDir;
    private StandInGameProcess game;

    @BeforeEach
    void setUp() {
        // A new process wrapper per test, bound to that test's folder; each run() starts a new
        // game process in it.
        game = new StandInGameProcess(gameDir);
    }

    /**
     * Flattens the scripts, in the order given, into one command array.
     */
    private static String[] commands(String[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }

    @Test
    void startLoadsTheSavedFiguresAndRunsTheTickHandler() throws Exception {
        // The seeded figures must show on the first render, and the 100 ms anchor timeout is short
        // enough that the test expects four ticks after the placement to outlast it.
        game.writeStats("data.version=4", "anchor.placed=5", "anchor.exploded=4", "settings.anchorTimeoutMs=100");
        String output = game.run("menu", "render", "close", "join", "tick", "set 0 respawn_anchor", "use 0 64 2", "tick 4");
        assertTrue(output.contains("Placed 5 | Exploded 4"), output);
        Properties saved = game.savedStats();
        // The unfilled anchor raises placed from the seeded 5 to 6 and is saved as one failure.
        assertEquals("6", saved.getProperty("anchor.placed"));
        assertEquals("1", saved.getProperty("anchor.failed"));
    }

    @Test
    void respawnAnchorCountsASuccessWithTimingsAndAWrongItemAsAFailure() throws Exception {
        String output = game.run(commands(new String[] {"join", "tick"}, EXPLODE_ANCHOR,
                new String[] {"set 0 respawn_anchor", "use 0 64 4", "set 0 glowstone", "use 0 64 4", "set 0 stone",
                    "use 0 64 4", "menu", "render"}));
        // Consistency is exploded over placed: 1 of 2 anchors gives 50.0%.
        assertTrue(output.contains("Consistency 50.0%"), output);
        assertTrue(output.contains("Placed 2 | Exploded 1"), output);
        // Two anchors were filled, and the one used while holding stone is the failure.
        assertTrue(output.contains("Filled 2 | Failed 1"), output);
        Properties saved = game.savedStats();
        assertEquals("5", saved.getProperty("anchor.full.bestClientTicks"));
        // Only a lower bound is checked because wall-clock time between typed commands varies.
        assertTrue(Long.parseLong(saved.getProperty("anchor.full.bestMs")) >= 200);
        assertEquals("1", saved.getProperty("anchor.fill.samples"));
    }

    @Test
    void barrierNearerThanTheFilledAnchorCountsASafeAnchor() throws Exception {
        // The use at 0 64 1 is nearer than the filled anchor at 0 64 2, so the explosion counts as
        // a safe anchor and not as a normal one, which leaves anchor.placed at 0.
        game.run("join", "tick", "set 0 respawn_anchor", "use 0 64 2", "set 0 glowstone", "use 0 64 2", "use 0 64 1",
                "set 0 totem_of_undying", "use 0 64 2");
        Properties saved = game.savedStats();
        assertEquals("1", saved.getProperty("safe_anchor.successes"));
        assertEquals("1", saved.getProperty("safe_anchor.barrier.samples"));
        assertEquals("0", saved.getProperty("anchor.placed"));
    }

    @Test
    void crystalInTimeCountsASuccessAndAfterTheTimeoutAFailure() throws Exception {
        game.writeStats("data.version=4", "settings.obbyCrystalTimeoutMs=300");
        // With the 300 ms timeout, the crystal placed right after the first obsidian succeeds and
        // gives one speed sample, while the one placed eight ticks after the second obsidian is
        // expected to be late and counts as failed.
        game.run("join", "tick", "set 0 obsidian", "use 0 64 1", "set 0 end_crystal", "use 0 65 1",
                "set 0 obsidian", "use 0 64 3", "tick 8", "set 0 end_crystal", "use 0 65 3");
        Properties saved = game.savedStats();
        assertEquals("1", saved.getProperty("obby.successes"));
        assertEquals("1", saved.getProperty("obby.failed"));
        assertEquals("1", saved.getProperty("obby.speed.samples"));
    }

    @Test
    void totemSwappedIntoTheEmptiedOffhandCountsARefill() throws Exception {
        game.run(commands(new String[] {"join"}, REFILL_OFFHAND));
        Properties saved = game.savedStats();
        assertEquals("1", saved.getProperty("toteming.successes"));
        assertEquals("1", saved.getProperty("toteming.offhand"));
        assertEquals("2", saved.getProperty("toteming.refill.bestClientTicks"));
        // Only a lower bound is checked because wall-clock time between commands varies.
        assertTrue(Long.parseLong(saved.getProperty("toteming.refill.bestMs")) >= 50);
    }

    @Test
    void eachPopCountsOnceThoughTheGameHandlesItOnTwoThreads() throws Exception {
        // Two pops before a tick: a doubled first pop would push the offhand pop out of the two waiting places.
        game.run("join", "set 40 totem_of_undying", "set 9 totem_of_undying", "set 10 totem_of_undying",
                "set 11 totem_of_undying", "tick", "pop", "set 40 air", "click 9 0", "pop", "set 0 air", "tick",
                "click 10 0", "click 11 40");
        Properties saved = game.savedStats();
        // Both emptied slots are refilled after the second pop, which must count as one both-sides
        // attempt and no hotbar-only one.
        assertEquals("1", saved.getProperty("toteming.both"));
        assertEquals("0", saved.getProperty("toteming.hotbar"));
    }

    @Test
    void joiningAnotherWorldClearsTheFiguresWhenResetOnJoinIsChecked() throws Exception {
        game.writeStats("data.version=4", "settings.resetOnWorldJoin=true");
        String output = game.run(commands(new String[] {"join", "tick"}, EXPLODE_ANCHOR,
                new String[] {"menu", "render", "close", "join the_nether", "tick", "menu", "render"}));
        int counted = output.indexOf("Placed 1 | Exploded 1");
        // The figures shown before joining the_nether must be followed by zeros shown after it.
        assertTrue(counted >= 0 && output.indexOf("Placed 0 | Exploded 0", counted) > counted, output);
        // The reset also reaches the saved file, not just the screen.
        assertEquals("0", game.savedStats().getProperty("anchor.exploded"));
    }

    @Test
    void statsScreenShowsTheFourPanelsWithNoAttemptsAsNotAvailable() throws Exception {
        // The window size is set so that all four panels are rendered.
        String output = game.run("size 1000 600", "menu", "render");
        for (String title : new String[] {"Anchor", "Safe Anchor", "Obby Crystal", "Toteming"}) {
            assertTrue(output.lines().anyMatch(title::equals), output);
        }
        // With no attempts, each of the four panels shows N/A instead of a percentage.
        assertEquals(4, output.lines().filter("Consistency N/A"::equals).count(), output);
    }

    @Test
    void settingsPageChangesTimeoutsUnitsAndTrackers() throws Exception {
        game.writeStats("data.version=4", "anchor.full.samples=1", "anchor.full.totalMs=300", "anchor.full.bestMs=300",
                "anchor.full.tickSamples=1", "anchor.full.totalClientTicks=6", "anchor.full.bestClientTicks=6");
        String output = game.run(commands(new String[] {"menu", "press Settings", "press +", "press Milliseconds",
            "render", "scroll -3", "press Toteming", "press Dashboard", "render", "close", "join"}, REFILL_OFFHAND));
        // Pressing the button labelled Milliseconds switches the unit to client ticks, so the
        // seeded best of 6 ticks is shown in ticks.
        assertTrue(output.contains("Fastest speed 6 ticks"), output);
        Properties saved = game.savedStats();
        // One press of + raises the default 1500 ms anchor timeout by 100.
        assertEquals("1600", saved.getProperty("settings.anchorTimeoutMs"));
        assertEquals("client_ticks", saved.getProperty("settings.timingUnit"));
        assertEquals("false", saved.getProperty("settings.totemingEnabled"));
        // Toteming was switched off on the settings page before joining, so the refill script
        // records no attempt.
        assertEquals("0", saved.getProperty("toteming.attempts"));
    }

    @Test
    void resetAsksFirstAndClearsOnlyOnYes() throws Exception {
        game.writeStats("data.version=4", "anchor.placed=2");
        String output = game.run("menu", "press Reset statistics", "render", "press No", "render",
                "press Reset statistics", "press Yes", "render", "press Done", "render");
        int asked = output.indexOf("Reset Mechanic Stats?");
        int kept = output.indexOf("Placed 2 | Exploded 0", asked);
        // The question must appear first, then the untouched count after No, then zeros after Yes.
        assertTrue(asked >= 0 && kept > asked && output.indexOf("Placed 0 | Exploded 0", kept) > kept, output);
        // Done closes the screen, so the last render reports an error instead of printing a
        // screen.
        assertTrue(output.strip().endsWith("error: no screen is open: menu first"), output);
        assertEquals("0", game.savedStats().getProperty("anchor.placed"));
    }

    @Test
    void figuresSurviveARestart() throws Exception {
        // Two separate processes share gameDir, so the second one reads what the first one saved.
        game.run(commands(new String[] {"join", "tick"}, EXPLODE_ANCHOR));
        String output = game.run("menu", "render");
        assertTrue(output.contains("Placed 1 | Exploded 1"), output);
    }
}
