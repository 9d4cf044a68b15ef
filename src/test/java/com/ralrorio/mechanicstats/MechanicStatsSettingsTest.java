/*
 * Checks that the timeout change methods and sanitize keep timeouts between 100 and 10,000 ms and
 * turn a null unit into milliseconds, and that an unknown or null unit name reads as milliseconds.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ralrorio.mechanicstats.MechanicStatsSettings.TimingUnit;

class MechanicStatsSettingsTest {
    @Test
    void timeoutsAreClampedAtBothEnds() {
        MechanicStatsSettings settings = new MechanicStatsSettings();
        settings.changeAnchorTimeout(-10_000);
        settings.changeTotemingTimeout(20_000);
        assertEquals(100, settings.anchorTimeoutMs);
        assertEquals(10_000, settings.totemingTimeoutMs);

        // These fields are written directly, bypassing the change methods, so it is sanitize that
        // has to raise 50 to 100 and replace the null.
        settings.obbyCrystalTimeoutMs = 50;
        settings.timingUnit = null;
        settings.sanitize();
        assertEquals(100, settings.obbyCrystalTimeoutMs);
        assertEquals(TimingUnit.MILLISECONDS, settings.timingUnit);
    }

    @Test
    void unknownUnitNamesFallBackToMilliseconds() {
        assertEquals(TimingUnit.CLIENT_TICKS, TimingUnit.fromSerializedName("client_ticks"));
        assertEquals(TimingUnit.MILLISECONDS, TimingUnit.fromSerializedName("hours"));
        assertEquals(TimingUnit.MILLISECONDS, TimingUnit.fromSerializedName(null));
    }
}
