/*
 * Persists the settings and collected stats as flat key=value pairs in mechanic-stats.properties,
 * in the Fabric config directory. load fills the store's own settings and data objects in place
 * from the file, keeping defaults for keys that are missing or fail to parse. It then applies
 * data-version migrations and rewrites the file when it was older. save serializes the same keys
 * back; writeTiming writes each TimingStats as six keys under its prefix, and readTiming reads
 * them back. Both methods swallow IO errors, so a failed read keeps the defaults and a failed
 * write leaves the old file.
 */
package com.ralrorio.mechanicstats;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class MechanicStatsStore {
    /**
     * save writes this as data.version. load compares a file's value against it to decide which
     * stats to clear and whether to rewrite the file.
     */
    private static final int CURRENT_DATA_VERSION = 4;

    private final Path file = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("mechanic-stats.properties");

    /**
     * Both objects are created once and only mutated afterwards, so references returned by
     * settings() and data() stay valid across load calls.
     */
    private final MechanicStatsSettings settings = new MechanicStatsSettings();
    private final MechanicStatsData data = new MechanicStatsData();

    public MechanicStatsSettings settings() {
        return settings;
    }

    public MechanicStatsData data() {
        return data;
    }

    /**
     * With no file, the method returns early and the defaults stay in place.
     */
    public void load() {
        if (!Files.exists(file)) {
            return;
        }

        Properties properties = new Properties();
        // An unreadable file also returns before any field is touched, so settings and data keep
        // what they held.
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        } catch (IOException exception) {
            return;
        }

        // Each setting falls back to its current value, so a missing key keeps the default from
        // MechanicStatsSettings.
        settings.anchorTimeoutMs = integer(properties, "settings.anchorTimeoutMs", settings.anchorTimeoutMs);
        settings.obbyCrystalTimeoutMs = integer(properties, "settings.obbyCrystalTimeoutMs", settings.obbyCrystalTimeoutMs);
        settings.totemingTimeoutMs = integer(properties, "settings.totemingTimeoutMs", settings.totemingTimeoutMs);
        settings.anchorEnabled = bool(properties, "settings.anchorEnabled", settings.anchorEnabled);
        settings.safeAnchorEnabled = bool(properties, "settings.safeAnchorEnabled", settings.safeAnchorEnabled);
        settings.obbyCrystalEnabled = bool(properties, "settings.obbyCrystalEnabled", settings.obbyCrystalEnabled);
        settings.totemingEnabled = bool(properties, "settings.totemingEnabled", settings.totemingEnabled);
        settings.resetOnWorldJoin = bool(properties, "settings.resetOnWorldJoin", settings.resetOnWorldJoin);
        // A stored unit name that matches no constant becomes MILLISECONDS through
        // fromSerializedName.
        settings.timingUnit = MechanicStatsSettings.TimingUnit.fromSerializedName(properties.getProperty("settings.timingUnit", settings.timingUnit.serializedName()));
        // Clamps the loaded timeouts before anything reads them; for example, a stored 50 becomes
        // 100.
        settings.sanitize();

        // Counters fall back to 0 rather than to their current value, so a key absent from the
        // file sets that counter to 0.
        data.anchorsPlaced = longValue(properties, "anchor.placed", 0L);
        data.anchorsFilled = longValue(properties, "anchor.filled", 0L);
        data.anchorsExploded = longValue(properties, "anchor.exploded", 0L);
        data.anchorFailures = longValue(properties, "anchor.failed", 0L);
        readTiming(properties, "anchor.full", data.anchorFullSpeed);
        readTiming(properties, "anchor.fill", data.anchorToGlowstoneSpeed);
        readTiming(properties, "anchor.explode", data.glowstoneToExplosionSpeed);

        data.safeAnchorAttempts = longValue(properties, "safe_anchor.attempts", 0L);
        data.safeAnchorSuccesses = longValue(properties, "safe_anchor.successes", 0L);
        data.safeAnchorFailures = longValue(properties, "safe_anchor.failed", 0L);
        readTiming(properties, "safe_anchor.full", data.safeAnchorFullSpeed);
        readTiming(properties, "safe_anchor.barrier", data.safeAnchorBarrierSpeed);

        data.obbyCrystalAttempts = longValue(properties, "obby.attempts", 0L);
        data.obbyCrystalSuccesses = longValue(properties, "obby.successes", 0L);
        data.obbyCrystalFailures = longValue(properties, "obby.failed", 0L);
        readTiming(properties, "obby.speed", data.obbyCrystalSpeed);

        data.totemingAttempts = longValue(properties, "toteming.attempts", 0L);
        data.totemingSuccesses = longValue(properties, "toteming.successes", 0L);
        data.totemingFailures = longValue(properties, "toteming.failed", 0L);
        data.totemingHotbarAttempts = longValue(properties, "toteming.hotbar", 0L);
        data.totemingOffhandAttempts = longValue(properties, "toteming.offhand", 0L);
        data.totemingBothAttempts = longValue(properties, "toteming.both", 0L);
        data.totemingBothOneLeftAttempts = longValue(properties, "toteming.bothOneLeft", 0L);
        readTiming(properties, "toteming.refill", data.totemingRefillSpeed);

        // Older data versions drop stats that are no longer compatible, then rewrite the file.
        int loadedDataVersion = integer(properties, "data.version", 0);
        if (loadedDataVersion < 2) {
            data.clearObbyCrystal();
        }
        if (loadedDataVersion < CURRENT_DATA_VERSION) {
            data.clearAnchorTimings();
        }
        // save writes CURRENT_DATA_VERSION, so the next load of the rewritten file skips these
        // branches. This runs after every field has been read, so the rewrite keeps the stats that
        // were not cleared.
        if (loadedDataVersion < CURRENT_DATA_VERSION) {
            save();
        }
    }

    /**
     * Builds a fresh Properties from the in-memory state, so the whole file is replaced and any
     * key not written here is dropped.
     */
    public void save() {
        Properties properties = new Properties();
        properties.setProperty("data.version", String.valueOf(CURRENT_DATA_VERSION));
        properties.setProperty("settings.anchorTimeoutMs", String.valueOf(settings.anchorTimeoutMs));
        properties.setProperty("settings.obbyCrystalTimeoutMs", String.valueOf(settings.obbyCrystalTimeoutMs));
        properties.setProperty("settings.totemingTimeoutMs", String.valueOf(settings.totemingTimeoutMs));
        properties.setProperty("settings.anchorEnabled", String.valueOf(settings.anchorEnabled));
        properties.setProperty("settings.safeAnchorEnabled", String.valueOf(settings.safeAnchorEnabled));
        properties.setProperty("settings.obbyCrystalEnabled", String.valueOf(settings.obbyCrystalEnabled));
        properties.setProperty("settings.totemingEnabled", String.valueOf(settings.totemingEnabled));
        properties.setProperty("settings.resetOnWorldJoin", String.valueOf(settings.resetOnWorldJoin));
        properties.setProperty("settings.timingUnit", settings.timingUnit.serializedName());

        properties.setProperty("anchor.placed", String.valueOf(data.anchorsPlaced));
        properties.setProperty("anchor.filled", String.valueOf(data.anchorsFilled));
        properties.setProperty("anchor.exploded", String.valueOf(data.anchorsExploded));
        properties.setProperty("anchor.failed", String.valueOf(data.anchorFailures));
        writeTiming(properties, "anchor.full", data.anchorFullSpeed);
        writeTiming(properties, "anchor.fill", data.anchorToGlowstoneSpeed);
        writeTiming(properties, "anchor.explode", data.glowstoneToExplosionSpeed);

        properties.setProperty("safe_anchor.attempts", String.valueOf(data.safeAnchorAttempts));
        properties.setProperty("safe_anchor.successes", String.valueOf(data.safeAnchorSuccesses));
        properties.setProperty("safe_anchor.failed", String.valueOf(data.safeAnchorFailures));
        writeTiming(properties, "safe_anchor.full", data.safeAnchorFullSpeed);
        writeTiming(properties, "safe_anchor.barrier", data.safeAnchorBarrierSpeed);

        properties.setProperty("obby.attempts", String.valueOf(data.obbyCrystalAttempts));
        properties.setProperty("obby.successes", String.valueOf(data.obbyCrystalSuccesses));
        properties.setProperty("obby.failed", String.valueOf(data.obbyCrystalFailures));
        writeTiming(properties, "obby.speed", data.obbyCrystalSpeed);

        properties.setProperty("toteming.attempts", String.valueOf(data.totemingAttempts));
        properties.setProperty("toteming.successes", String.valueOf(data.totemingSuccesses));
        properties.setProperty("toteming.failed", String.valueOf(data.totemingFailures));
        properties.setProperty("toteming.hotbar", String.valueOf(data.totemingHotbarAttempts));
        properties.setProperty("toteming.offhand", String.valueOf(data.totemingOffhandAttempts));
        properties.setProperty("toteming.both", String.valueOf(data.totemingBothAttempts));
        properties.setProperty("toteming.bothOneLeft", String.valueOf(data.totemingBothOneLeftAttempts));
        writeTiming(properties, "toteming.refill", data.totemingRefillSpeed);

        // Creates the config directory if it is absent, so the writer can open the file. Any
        // IOException from either step is ignored, and in-memory state is unchanged.
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, "Mechanic Stats client data");
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the six keys that writeTiming writes. restore clamps negative values to 0 and treats a
     * zero sample count as empty, whatever best value was stored.
     */
    private static void readTiming(Properties properties, String prefix, TimingStats timing) {
        timing.restore(
                longValue(properties, prefix + ".samples", 0L),
                longValue(properties, prefix + ".totalMs", 0L),
                longValue(properties, prefix + ".bestMs", 0L),
                longValue(properties, prefix + ".tickSamples", 0L),
                longValue(properties, prefix + ".totalClientTicks", 0L),
                longValue(properties, prefix + ".bestClientTicks", 0L)
        );
    }

    /**
     * bestMillis() and bestClientTicks() report 0 for an empty stat, so an empty timing is stored
     * as zeros rather than as the internal Long.MAX_VALUE.
     */
    private static void writeTiming(Properties properties, String prefix, TimingStats timing) {
        properties.setProperty(prefix + ".samples", String.valueOf(timing.samples()));
        properties.setProperty(prefix + ".totalMs", String.valueOf(timing.totalMillis()));
        properties.setProperty(prefix + ".bestMs", String.valueOf(timing.bestMillis()));
        properties.setProperty(prefix + ".tickSamples", String.valueOf(timing.tickSamples()));
        properties.setProperty(prefix + ".totalClientTicks", String.valueOf(timing.totalClientTicks()));
        properties.setProperty(prefix + ".bestClientTicks", String.valueOf(timing.bestClientTicks()));
    }

    /**
     * A missing key yields the fallback's own text, which parses back to the fallback. Text such
     * as "abc", or a number beyond int range, throws NumberFormatException and also returns the
     * fallback.
     */
    private static int integer(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static long longValue(Properties properties, String key, long fallback) {
        try {
            return Long.parseLong(properties.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case. So any other stored text
     * reads as false rather than as the fallback, while a missing key still gives the fallback.
     */
    private static boolean bool(Properties properties, String key, boolean fallback) {
        return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(fallback)));
    }
}
