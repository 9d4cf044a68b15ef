/*
 * Checks TimingStats directly: a negative duration counts as a zero-length sample, millisecond and
 * tick samples are counted separately, and restored figures carry on, with a restored best kept
 * until a lower sample beats it.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimingStatsTest {
    private final TimingStats stats = new TimingStats();

    @Test
    void negativeDurationsCountAsSamplesOfZero() {
        // The negative sample adds 0 to both totals but sets both bests to 0.
        stats.record(-40L, -2L);
        stats.record(60L, 3L);
        assertEquals(2L, stats.samples());
        assertEquals(60L, stats.totalMillis());
        assertEquals(0L, stats.bestMillis());
        assertEquals(3L, stats.totalClientTicks());
        assertEquals(0L, stats.bestClientTicks());
    }

    @Test
    void tickSamplesAreCountedApartFromMillisecondSamples() {
        stats.record(100L);
        stats.record(50L, 3L);
        assertEquals(2L, stats.samples());
        // (100 + 50) / 2 samples = 75 ms, while the ticks average only the one tick sample: 3 / 1.
        assertEquals(75.0D, stats.averageMillis());
        assertEquals(1L, stats.tickSamples());
        assertEquals(3.0D, stats.averageClientTicks());
    }

    @Test
    void restoredEmptyStatsTakeTheNextSampleAsBestAndRestoredBestsStand() {
        // Restoring zero samples leaves no best, so the next sample becomes the best.
        stats.restore(0L, 0L, 0L, 0L, 0L, 0L);
        stats.record(40L, 2L);
        assertEquals(40L, stats.bestMillis());
        assertEquals(2L, stats.bestClientTicks());

        stats.restore(2L, 100L, 30L, 1L, 4L, 4L);
        stats.record(50L, 5L);
        assertEquals(30L, stats.bestMillis());
        assertEquals(4L, stats.bestClientTicks());
        // The total goes from 100 to 150 and the count from 2 to 3: 150 / 3 = 50.
        assertEquals(50.0D, stats.averageMillis());
    }
}
