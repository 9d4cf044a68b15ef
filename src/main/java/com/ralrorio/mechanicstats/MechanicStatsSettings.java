/*
 * Holds the user-adjustable options: three timeouts in milliseconds, a timing unit, and an on/off
 * flag for each mechanic. The change methods step a timeout by a given amount and then clamp it.
 * sanitize clamps all three timeouts and replaces a null unit, so after either path the timeouts
 * lie in 100..10000 ms.
 */
package com.ralrorio.mechanicstats;

public final class MechanicStatsSettings {
    public static final int MIN_TIMEOUT_MS = 100;
    public static final int MAX_TIMEOUT_MS = 10_000;
    public static final int TIMEOUT_STEP_MS = 100;
    public static final int DEFAULT_TOTEMING_TIMEOUT_MS = 3_000;

    /**
     * serializedName is the text stored on disk, and label is the text shown to the user.
     */
    public enum TimingUnit {
        MILLISECONDS("milliseconds", "Milliseconds"),
        CLIENT_TICKS("client_ticks", "Client ticks");

        private final String serializedName;
        private final String label;

        TimingUnit(String serializedName, String label) {
            this.serializedName = serializedName;
            this.label = label;
        }

        public String serializedName() {
            return serializedName;
        }

        public String label() {
            return label;
        }

        /**
         * Flips between the two constants, so calling it twice returns the starting unit.
         */
        public TimingUnit next() {
            return this == MILLISECONDS ? CLIENT_TICKS : MILLISECONDS;
        }

        /**
         * Unknown text matches nothing and falls back to MILLISECONDS. So does null, because
         * equals(null) is false.
         */
        public static TimingUnit fromSerializedName(String value) {
            for (TimingUnit unit : values()) {
                if (unit.serializedName.equals(value)) {
                    return unit;
                }
            }
            return MILLISECONDS;
        }
    }

    public int anchorTimeoutMs = 1_500;
    public int obbyCrystalTimeoutMs = 1_000;
    public int totemingTimeoutMs = DEFAULT_TOTEMING_TIMEOUT_MS;
    public TimingUnit timingUnit = TimingUnit.MILLISECONDS;
    public boolean anchorEnabled = true;
    public boolean safeAnchorEnabled = true;
    public boolean obbyCrystalEnabled = true;
    public boolean totemingEnabled = true;
    public boolean resetOnWorldJoin = false;

    /**
     * Adds the amount, then clamps the result. From 9,900, an amount of +500 gives 10,000; from
     * 100, an amount of -100 stays at 100.
     */
    public void changeAnchorTimeout(int amount) {
        anchorTimeoutMs = clampTimeout(anchorTimeoutMs + amount);
    }

    public void changeObbyCrystalTimeout(int amount) {
        obbyCrystalTimeoutMs = clampTimeout(obbyCrystalTimeoutMs + amount);
    }

    public void changeTotemingTimeout(int amount) {
        totemingTimeoutMs = clampTimeout(totemingTimeoutMs + amount);
    }

    public void toggleTimingUnit() {
        timingUnit = timingUnit.next();
    }

    /**
     * The fields are public and can hold any value, so this is run after they are filled from
     * outside input.
     */
    public void sanitize() {
        anchorTimeoutMs = clampTimeout(anchorTimeoutMs);
        obbyCrystalTimeoutMs = clampTimeout(obbyCrystalTimeoutMs);
        totemingTimeoutMs = clampTimeout(totemingTimeoutMs);
        if (timingUnit == null) {
            timingUnit = TimingUnit.MILLISECONDS;
        }
    }

    /**
     * A value of 50 becomes 100, 12,000 becomes 10,000, and 1,500 is kept.
     */
    private static int clampTimeout(int timeoutMs) {
        return Math.max(MIN_TIMEOUT_MS, Math.min(MAX_TIMEOUT_MS, timeoutMs));
    }
}
