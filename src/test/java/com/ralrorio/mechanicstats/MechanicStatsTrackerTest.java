/*
 * Drives MechanicStatsTracker directly, with no game process, by calling the hooks that the mixins
 * and the tick handler call, and reads the counts from its data. setUp installs a loader on a
 * temporary folder, builds a tracker over a new store and joins the overworld. Each helper turns a
 * player action into the matching hook call, and the order of ticks, pops and slot changes in each
 * test is what the tracker judges.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

/**
 * The tracker's rules, fed the calls that the mixins and the tick handler make.
 */
class MechanicStatsTrackerTest {
    /**
     * Two blocks from the player, whom join() places at 0 64 0.
     */
    private static final class_2338 ANCHOR = new class_2338(0, 64, 2);
    private static final class_1792 TOTEM = class_1802.field_8288;
    /**
     * Inventory index of the offhand, the same slot as "set 40" in JobsTest.
     */
    private static final int OFFHAND = 40;

    @TempDir
    Path gameDir;
    /**
     * One client for the whole test; join() replaces its world and player.
     */
    private final class_310 client = new class_310();
    private class_746 player;
    private MechanicStatsTracker tracker;
    private MechanicStatsData data;

    @BeforeEach
    void setUp() {
        FabricLoader.setInstance(new FabricLoader(gameDir, Map.of(), getClass().getClassLoader()));
        tracker = new MechanicStatsTracker(new MechanicStatsStore());
        data = tracker.data();
        join("minecraft:overworld");
    }

    /**
     * Installs a new world and a new player, then ticks once so that the tracker's next hook sees
     * them.
     */
    private void join(String worldKey) {
        client.field_1687 = new class_1937(worldKey);
        client.field_1724 = player = new class_746(0, 64, 0);
        tick();
    }

    private void tick() {
        tracker.onClientTick(client);
    }

    private void set(int slot, class_1792 item, int count) {
        player.method_31548().setStack(slot, new class_1799(item, count));
    }

    /**
     * Always uses the main hand, aimed upward at pos; accepted stands for whether the game
     * accepted the use.
     */
    private void use(class_1792 item, class_2338 pos, boolean accepted) {
        tracker.onBlockInteraction(client, player, class_1268.field_5808, new class_3965(pos, class_2350.UP), item, pos, accepted);
    }

    /**
     * Two accepted uses at ANCHOR, which the tests treat as placing and then filling it.
     */
    private void fillAnchor() {
        use(class_1802.field_23141, ANCHOR, true);
        use(class_1802.field_8801, ANCHOR, true);
    }

    /** Totems in the offhand and hotbar slot 1, spares in slot 9; a pop takes both away. */
    private void popBothSides(int spares) {
        set(OFFHAND, TOTEM, 1);
        set(1, TOTEM, 1);
        set(9, TOTEM, spares);
        // The pop comes after a tick in which both totems and the spares were held.
        tick();
        // The pop is reported while the totems are still in their slots, as in the game, and they
        // are cleared only afterwards.
        tracker.onTotemPop(player);
        set(OFFHAND, class_1802.AIR, 0);
        set(1, class_1802.AIR, 0);
        // This tick, taken after the slots are emptied, is where the emptied slots show up.
        tick();
    }

    @Test
    void rejectedGlowstoneLeavesTheAnchorUnfilled() {
        use(class_1802.field_23141, ANCHOR, true);
        use(class_1802.field_8801, ANCHOR, false);
        use(TOTEM, ANCHOR, true);
        // The fill was rejected, so the totem use is not an explosion, and the placement is not
        // counted either.
        assertEquals(0L, data.anchorsExploded);
        assertEquals(0L, data.anchorsPlaced);
    }

    @Test
    void filledAnchorDoesNotExplodeInTheNether() {
        // Joins the world key the tracker treats as the Nether, where the filled anchor is used
        // without an explosion being counted.
        join(class_1937.field_25180);
        fillAnchor();
        use(TOTEM, ANCHOR, true);
        assertEquals(0L, data.anchorsExploded);
        assertEquals(0L, data.anchorFailures);
    }

    @Test
    void barrierNoNearerThanTheAnchorLeavesANormalAnchor() {
        fillAnchor();
        // The use at 0 64 5 is farther from the player than the anchor at 0 64 2, so it does not
        // make the anchor a safe one.
        use(class_1802.field_8281, new class_2338(0, 64, 5), true);
        use(TOTEM, ANCHOR, true);
        assertEquals(1L, data.anchorsExploded);
        assertEquals(0L, data.safeAnchorAttempts);
    }

    @Test
    void withOnlySafeAnchorOnAnExplosionWithoutBarrierCountsNothing() {
        // With the anchor tracker off, only a safe anchor could count, and without a barrier
        // nothing does.
        tracker.settings().anchorEnabled = false;
        fillAnchor();
        use(TOTEM, ANCHOR, true);
        assertEquals(0L, data.anchorsPlaced);
        assertEquals(0L, data.safeAnchorAttempts);
    }

    @Test
    void switchingAwayFromTheSelectedCrystalFailsTheAttempt() {
        use(class_1802.field_8281, new class_2338(0, 64, 1), true);
        set(0, class_1802.field_8301, 1);
        tick();
        set(0, class_1802.field_8281, 1);
        tick();
        // Putting another item in slot 0 for one tick counts as a failure even though the first
        // item comes back.
        assertEquals(1L, data.obbyCrystalFailures);
    }

    @Test
    void bothSidesNeedBothRefilledUnlessOneTotemIsLeft() {
        popBothSides(2);
        set(OFFHAND, TOTEM, 1);
        // Only the offhand is refilled, so no attempt is counted yet.
        tick();
        assertEquals(0L, data.totemingAttempts);
        set(1, TOTEM, 1);
        tick();
        // Once both slots are refilled, a single both-sides attempt is counted.
        assertEquals(1L, data.totemingBothAttempts);

        popBothSides(1);
        set(OFFHAND, TOTEM, 1);
        set(9, class_1802.AIR, 0);
        tick();
        assertEquals(1L, data.totemingBothOneLeftAttempts);
        assertEquals(2L, data.totemingSuccesses);
    }

    @Test
    void anotherItemClickedIntoTheEmptiedOffhandFailsTheRefill() {
        set(OFFHAND, TOTEM, 1);
        tick();
        tracker.onTotemPop(player);
        set(OFFHAND, class_1802.AIR, 0);
        tick();
        tracker.onInventoryClickBefore(player);
        set(OFFHAND, class_1802.field_8281, 1);
        // The item clicked into the emptied offhand between the two click hooks is not a totem, so
        // the refill fails.
        tracker.onInventoryClickAfter(player);
        assertEquals(1L, data.totemingFailures);
    }

    @Test
    void popStillUnseenAfter750MillisecondsIsDropped() throws InterruptedException {
        set(OFFHAND, TOTEM, 1);
        set(9, TOTEM, 1);
        tick();
        tracker.onTotemPop(player);
        // The wait exceeds the 750 ms limit, so the pop is dropped before its slot is seen emptied
        // and the later refill counts nothing.
        Thread.sleep(800L);
        tick();
        set(OFFHAND, class_1802.AIR, 0);
        tick();
        set(OFFHAND, TOTEM, 1);
        tick();
        assertEquals(0L, data.totemingAttempts);
    }
}
