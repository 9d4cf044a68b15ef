/*
 * Loads mechanic-stats.properties from a temporary game folder and checks the defaults, the
 * fallbacks for bad values, and the migration of older data versions. A missing file stays
 * unwritten, and a file already at version 4 is left line for line as it was even when its values
 * are bad. An older file is rewritten at version 4: below version 2 the obsidian-crystal figures
 * and anchor timings are dropped, and at version 3 only the anchor timings.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;

class MechanicStatsStoreTest {
    @TempDir
    Path gameDir;
    private Path file;

    @BeforeEach
    void setUp() {
        // Set before each store is made, so the config folder resolves inside this test's
        // temporary folder.
        FabricLoader.setInstance(new FabricLoader(gameDir, Map.of(), getClass().getClassLoader()));
        file = gameDir.resolve("config").resolve("mechanic-stats.properties");
    }

    /**
     * Writes the given lines as the file, then loads a fresh store from it.
     */
    private MechanicStatsStore load(String... lines) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, List.of(lines));
        MechanicStatsStore store = new MechanicStatsStore();
        store.load();
        return store;
    }

    @Test
    void missingFileKeepsTheDefaultsAndWritesNothing() {
        MechanicStatsStore store = new MechanicStatsStore();
        store.load();
        assertEquals(1_500, store.settings().anchorTimeoutMs);
        assertTrue(store.settings().anchorEnabled);
        assertFalse(Files.exists(file));
    }

    @Test
    void missingOrBadValuesFallBackAndACurrentFileIsNotRewritten() throws IOException {
        String[] lines = {
            "data.version=4", "settings.anchorTimeoutMs=soon", "settings.totemingTimeoutMs=50", "settings.timingUnit=hours",
            "settings.anchorEnabled=yes", "settings.resetOnWorldJoin=TRUE", "anchor.placed=many", "anchor.exploded=3",
            "anchor.full.samples=1", "anchor.full.totalMs=90", "anchor.full.bestMs=90"
        };
        MechanicStatsStore store = load(lines);
        MechanicStatsSettings settings = store.settings();
        // "soon" is not a number, so the default of 1500 stays.
        assertEquals(1_500, settings.anchorTimeoutMs);
        // A value of 50 is below the floor and is raised to 100.
        assertEquals(100, settings.totemingTimeoutMs);
        // The key is absent, so the default of 1000 stays.
        assertEquals(1_000, settings.obbyCrystalTimeoutMs);
        assertEquals(MechanicStatsSettings.TimingUnit.MILLISECONDS, settings.timingUnit);
        // "yes" reads as false, while "TRUE" on the next key reads as true.
        assertFalse(settings.anchorEnabled);
        assertTrue(settings.resetOnWorldJoin);
        // "many" is not a number and gives 0, while the valid counts beside it load as written.
        assertEquals(0L, store.data().anchorsPlaced);
        assertEquals(3L, store.data().anchorsExploded);
        assertEquals(90L, store.data().anchorFullSpeed.bestMillis());
        // The values were fixed only in memory; the current-version file is not rewritten.
        assertEquals(List.of(lines), Files.readAllLines(file));
    }

    @Test
    void filesBelowVersionTwoLoseTheObsidianCrystalFiguresAndTheAnchorTimings() throws IOException {
        MechanicStatsData data = load("data.version=1", "obby.attempts=3", "obby.speed.samples=2", "anchor.placed=5",
                "anchor.full.samples=2", "toteming.refill.samples=1").data();
        assertEquals(0L, data.obbyCrystalAttempts);
        assertEquals(0L, data.obbyCrystalSpeed.samples());
        assertEquals(0L, data.anchorFullSpeed.samples());
        assertEquals(5L, data.anchorsPlaced);
        assertEquals(1L, data.totemingRefillSpeed.samples());
        // Migration writes the file back at the current version.
        assertTrue(Files.readAllLines(file).contains("data.version=4"));
    }

    @Test
    void filesAtVersionThreeLoseOnlyTheAnchorTimings() throws IOException {
        MechanicStatsData data = load("data.version=3", "obby.attempts=3", "anchor.fill.samples=2",
                "safe_anchor.barrier.samples=1").data();
        assertEquals(3L, data.obbyCrystalAttempts);
        assertEquals(0L, data.anchorToGlowstoneSpeed.samples());
        assertEquals(0L, data.safeAnchorBarrierSpeed.samples());
        assertTrue(Files.readAllLines(file).contains("data.version=4"));
    }
}
