/*
 * Holds public mutable counters and timing aggregates for anchors, safe anchors, obby crystals and
 * totem refills, and derives consistency percentages from them. The TimingStats members are final,
 * so clearing resets them in place rather than replacing them. The clear methods reset either one
 * section or everything.
 */
package com.ralrorio.mechanicstats;

public final class MechanicStatsData {
    public long anchorsPlaced;
    public long anchorsFilled;
    public long anchorsExploded;
    public long anchorFailures;
    public final TimingStats anchorFullSpeed = new TimingStats();
    public final TimingStats anchorToGlowstoneSpeed = new TimingStats();
    public final TimingStats glowstoneToExplosionSpeed = new TimingStats();

    public long safeAnchorAttempts;
    public long safeAnchorSuccesses;
    public long safeAnchorFailures;
    public final TimingStats safeAnchorFullSpeed = new TimingStats();
    public final TimingStats safeAnchorBarrierSpeed = new TimingStats();

    public long obbyCrystalAttempts;
    public long obbyCrystalSuccesses;
    public long obbyCrystalFailures;
    public final TimingStats obbyCrystalSpeed = new TimingStats();

    public long totemingAttempts;
    public long totemingSuccesses;
    public long totemingFailures;
    public long totemingHotbarAttempts;
    public long totemingOffhandAttempts;
    public long totemingBothAttempts;
    public long totemingBothOneLeftAttempts;
    public final TimingStats totemingRefillSpeed = new TimingStats();

    /**
     * Gives the percent of placed anchors that exploded; for example, 3 exploded of 4 placed gives
     * 75.0.
     */
    public double anchorConsistency() {
        return percentage(anchorsExploded, anchorsPlaced);
    }

    /**
     * Uses the same denominator as anchorConsistency, but counts filled anchors instead of
     * exploded ones.
     */
    public double anchorGlowstoneConsistency() {
        return percentage(anchorsFilled, anchorsPlaced);
    }

    public double safeAnchorConsistency() {
        return percentage(safeAnchorSuccesses, safeAnchorAttempts);
    }

    public double obbyCrystalConsistency() {
        return percentage(obbyCrystalSuccesses, obbyCrystalAttempts);
    }

    public double totemingConsistency() {
        return percentage(totemingSuccesses, totemingAttempts);
    }

    /**
     * Resets only timing aggregates, including both safe-anchor ones; every counter keeps its
     * value.
     */
    public void clearAnchorTimings() {
        anchorFullSpeed.clear();
        anchorToGlowstoneSpeed.clear();
        glowstoneToExplosionSpeed.clear();
        safeAnchorFullSpeed.clear();
        safeAnchorBarrierSpeed.clear();
    }

    public void clearObbyCrystal() {
        obbyCrystalAttempts = 0L;
        obbyCrystalSuccesses = 0L;
        obbyCrystalFailures = 0L;
        obbyCrystalSpeed.clear();
    }

    /**
     * Safe-anchor timings are reset only through clearAnchorTimings, and obby crystal fields only
     * through clearObbyCrystal. Both calls must stay here for the reset to be complete.
     */
    public void clear() {
        anchorsPlaced = 0L;
        anchorsFilled = 0L;
        anchorsExploded = 0L;
        anchorFailures = 0L;
        clearAnchorTimings();

        safeAnchorAttempts = 0L;
        safeAnchorSuccesses = 0L;
        safeAnchorFailures = 0L;
        clearObbyCrystal();

        totemingAttempts = 0L;
        totemingSuccesses = 0L;
        totemingFailures = 0L;
        totemingHotbarAttempts = 0L;
        totemingOffhandAttempts = 0L;
        totemingBothAttempts = 0L;
        totemingBothOneLeftAttempts = 0L;
        totemingRefillSpeed.clear();
    }

    private static double percentage(long completed, long attempts) {
        // Zero attempts gives 0.0 instead of NaN. Multiplying by 100.0 first makes the division
        // floating point, so 1 of 3 gives about 33.33. The result exceeds 100 when completed is
        // larger than attempts.
        return attempts == 0L ? 0.0D : (completed * 100.0D) / attempts;
    }
}
