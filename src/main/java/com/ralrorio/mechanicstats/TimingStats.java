/*
 * Accumulates duration samples for one timed action in milliseconds and, when given, in client
 * ticks. It keeps a count, a running total and the best (smallest) value for each. While empty,
 * the best values hold Long.MAX_VALUE and the getters report 0; clear and restore return to that
 * state.
 */
package com.ralrorio.mechanicstats;

public final class TimingStats {
    private long samples;
    private long totalMillis;
    /**
     * Long.MAX_VALUE lets the first Math.min take the first sample as the best.
     */
    private long bestMillis = Long.MAX_VALUE;
    private long tickSamples;
    private long totalClientTicks;
    private long bestClientTicks = Long.MAX_VALUE;

    /**
     * Negative durations count as 0. For example, record(120) then record(80) gives 2 samples, a
     * total of 200, a best of 80 and an average of 100.0.
     */
    public void record(long durationMillis) {
        long safeDuration = Math.max(0L, durationMillis);
        samples++;
        totalMillis += safeDuration;
        this.bestMillis = Math.min(this.bestMillis, safeDuration);
    }

    /**
     * Also updates the millisecond fields, so tickSamples counts only calls of this form and can
     * be lower than samples.
     */
    public void record(long durationMillis, long durationClientTicks) {
        record(durationMillis);
        long safeTicks = Math.max(0L, durationClientTicks);
        tickSamples++;
        totalClientTicks += safeTicks;
        this.bestClientTicks = Math.min(this.bestClientTicks, safeTicks);
    }

    public long samples() {
        return samples;
    }

    public long totalMillis() {
        return totalMillis;
    }

    public long bestMillis() {
        return samples == 0 ? 0L : bestMillis;
    }

    public double averageMillis() {
        return samples == 0 ? 0.0D : (double) totalMillis / samples;
    }

    public long tickSamples() {
        return tickSamples;
    }

    public long totalClientTicks() {
        return totalClientTicks;
    }

    public long bestClientTicks() {
        return tickSamples == 0 ? 0L : bestClientTicks;
    }

    public double averageClientTicks() {
        return tickSamples == 0 ? 0.0D : (double) totalClientTicks / tickSamples;
    }

    public void clear() {
        samples = 0L;
        totalMillis = 0L;
        bestMillis = Long.MAX_VALUE;
        tickSamples = 0L;
        totalClientTicks = 0L;
        bestClientTicks = Long.MAX_VALUE;
    }

    public void restore(
            long samples,
            long totalMillis,
            long bestMillis,
            long tickSamples,
            long totalClientTicks,
            long bestClientTicks
    ) {
        this.samples = Math.max(0L, samples);
        this.totalMillis = Math.max(0L, totalMillis);
        // With no samples, the stored best is ignored and Long.MAX_VALUE is restored, so a 0
        // written for an empty stat does not become a best of 0.
        this.bestMillis = this.samples == 0 ? Long.MAX_VALUE : Math.max(0L, bestMillis);
        this.tickSamples = Math.max(0L, tickSamples);
        this.totalClientTicks = Math.max(0L, totalClientTicks);
        this.bestClientTicks = this.tickSamples == 0 ? Long.MAX_VALUE : Math.max(0L, bestClientTicks);
    }
}
