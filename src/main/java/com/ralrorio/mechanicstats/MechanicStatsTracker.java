/*
 * Measures how quickly the player finishes three multi-step actions and writes counts and timings
 * into the store's MechanicStatsData. The three actions are an anchor sequence driven by
 * onBlockInteraction, a class_1802.field_8281-then-class_1802.field_8301 sequence, and refilling
 * slots after a totem pop. onClientTick acts as the clock: it detects world changes, advances a
 * per-world tick counter, expires stale attempts, resolves pending pops, and finally snapshots
 * where totems sit. Each attempt lives in mutable fields that hold -1 or null when idle. Every
 * success or failure bumps counters, records milliseconds plus an inclusive tick count, clears the
 * attempt and calls persistChange. The inventory hooks expect onInventoryClickBefore and
 * onInventoryClickAfter to be called as a pair around each click.
 */
package com.ralrorio.mechanicstats;

import java.lang.ref.WeakReference;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public final class MechanicStatsTracker {
   /**
    * Applies only to pops whose emptied slot has not yet been observed; an active refill attempt
    * uses the settings timeout instead.
    */
   private static final long PENDING_TOTEM_POP_TIMEOUT_MS = 750L;
   private static final int HOTBAR_SLOT_COUNT = 9;

   private final MechanicStatsStore store;
   /**
    * Starts at 1 and is raised by every persistChange, so a reader can compare values to notice
    * that statistics changed.
    */
   private long dashboardRevision = 1L;

   /**
    * An attempt is active while anchorPlacedAt is at least 0; the *At fields hold milliseconds
    * from now() and the *Tick fields hold currentWorldTick values, with -1 meaning the stage has
    * not been reached.
    */
   private class_2338 anchorPosition;
   private long anchorPlacedAt = -1L;
   private long anchorPlacedTick = -1L;
   private long anchorFilledAt = -1L;
   private long anchorFilledTick = -1L;
   private long anchorLastGlowstoneAt = -1L;

   /**
    * A barrier is registered only after the anchor is filled, and it counts only while
    * hasValidSafeBarrier finds it nearer to the player than the anchor.
    */
   private class_2338 safeBarrierPosition;
   private long safeBarrierPlacedAt = -1L;
   private long safeBarrierPlacedTick = -1L;
   private class_1792 safeBarrierItem;

   /**
    * The start time is reset by each field_8281 placement; obbyCrystalSlotSelected becomes true
    * once the main hand holds field_8301.
    */
   private long obbyCrystalStartedAt = -1L;
   private long obbyCrystalStartedTick = -1L;
   private int obbyCrystalObsidianPlacements;
   private boolean obbyCrystalSlotSelected;

   /**
    * Holds -1 while no world is loaded, is set to 0 on entering a world, and rises by one per
    * client tick after that.
    */
   private long worldTickCounter = -1L;
   /**
    * Held weakly so the tracker alone does not keep a previous world reachable; the identity
    * comparison in onClientTick detects a world switch.
    */
   private WeakReference<class_1937> activeWorld = new WeakReference<>(null);

   /**
    * Records which totems were present before the most recent pop could change the inventory;
    * onTotemPop copies these values into a PendingTotemPop as its before state.
    */
   private boolean hasTotemSnapshot;
   private int lastHotbarTotemMask;
   private boolean lastOffhandTotem;
   /**
    * Two-entry queue of pops whose emptied slot was not yet visible; a third pop evicts the
    * oldest.
    */
   private PendingTotemPop firstPendingTotemPop;
   private PendingTotemPop secondPendingTotemPop;
   /**
    * Bit i of totemingRequiredHotbarMask stands for hotbar slot i. Targets accumulate across pops
    * while the attempt stays active.
    */
   private boolean totemingActive;
   private long totemingStartedAt = -1L;
   private long totemingStartedTick = -1L;
   private int totemingRequiredHotbarMask;
   private boolean totemingRequiredOffhand;
   private TotemingScenario totemingScenario;
   /**
    * Captured by onInventoryClickBefore and read by hasInvalidTotemingTargetAfterClick, so only
    * changes made by the click itself are judged.
    */
   private boolean inventoryClickTracking;
   private int inventoryClickBeforeFilledHotbarMask;
   private int inventoryClickBeforeTotemHotbarMask;
   private boolean inventoryClickBeforeOffhandFilled;
   private boolean inventoryClickBeforeOffhandTotem;

   public MechanicStatsTracker(MechanicStatsStore store) {
      this.totemingScenario = TotemingScenario.NONE;
      this.store = store;
   }

   public MechanicStatsData data() {
      return this.store.data();
   }

   public MechanicStatsSettings settings() {
      return this.store.settings();
   }

   public long dashboardRevision() {
      return this.dashboardRevision;
   }

   public void save() {
      this.persistChange();
   }

   public void resetStatistics() {
      this.store.data().clear();
      this.clearActiveAttempts();
      this.persistChange();
   }

   public void onClientTick(class_310 client) {
      long now = now();
      if (client.field_1724 != null && client.field_1687 != null) {
         // A new world resets the tick counter, drops unfinished attempts without counting them,
         // and takes a fresh snapshot. On this first tick the counter stays at 0 and no expiry
         // runs.
         if (this.activeWorld.get() != client.field_1687) {
            this.activeWorld = new WeakReference<>(client.field_1687);
            this.worldTickCounter = 0L;
            this.clearActiveAttempts();
            this.refreshTotemSnapshot(client.field_1724);
            if (this.settings().resetOnWorldJoin) {
               this.store.data().clear();
               this.persistChange();
            }
         } else {
            // Guards the idle value -1 so tick numbers never go negative.
            if (this.worldTickCounter < 0L) {
               this.worldTickCounter = 0L;
            } else {
               ++this.worldTickCounter;
            }

            // Once the player has held field_8301, switching the main hand to anything else fails
            // the attempt.
            if (this.obbyCrystalStartedAt >= 0L) {
               if (client.field_1724.method_6047().method_31574(class_1802.field_8301)) {
                  this.obbyCrystalSlotSelected = true;
               } else if (this.obbyCrystalSlotSelected) {
                  this.failObbyCrystal();
               }
            }

            // Expiry runs before pop resolution. The snapshot is refreshed last so it reflects the
            // inventory after this tick's checks, ready for the next pop.
            this.expireAnchor(now, client.field_1724);
            this.expireObbyCrystal(now);
            if (this.settings().totemingEnabled) {
               this.resolvePendingTotemPops(client.field_1724, now, this.worldTickCounter);
               this.evaluateTotemingProgress(client.field_1724, now, this.worldTickCounter);
               this.expireToteming(now);
            } else {
               // Turning totem tracking off discards the active and pending attempts without
               // recording them.
               this.clearTotemingAttempts();
            }

            this.refreshTotemSnapshot(client.field_1724);
         }
      } else {
         // Without a player or world, all attempts are discarded and the counter returns to -1, so
         // the next world is treated as new.
         this.clearInactiveClientState();
      }
   }

   public void onBlockInteraction(
      class_310 client,
      class_746 player,
      class_1268 hand,
      class_3965 hitResult,
      class_1792 interactionItem,
      class_2338 placedPosition,
      boolean accepted
   ) {
      // Only class_1268.field_5808 interactions in a loaded world are considered. The branches
      // below are ordered, and the first match returns.
      if (hand == class_1268.field_5808 && client.field_1687 != null) {
         long now = now();
         long tick = this.currentWorldTick();
         boolean anchorTrackingEnabled = this.settings().anchorEnabled || this.settings().safeAnchorEnabled;
         boolean activeAnchorAttempt = anchorTrackingEnabled && this.anchorPosition != null;
         boolean targetsActiveAnchor = activeAnchorAttempt && hitResult.method_17777().equals(this.anchorPosition);
         if (targetsActiveAnchor) {
            // A field_8801 click on the anchor is a fill click. A rejected one still returns so it
            // cannot fall through into the barrier branch.
            if (interactionItem == class_1802.field_8801) {
               if (accepted) {
                  this.recordAnchorGlowstoneClick(now, tick);
               }

               return;
            }

            // The explosion path applies only to a filled anchor in a world whose key is not
            // class_1937.field_25180. Otherwise the click falls through to the generic branches.
            if (this.anchorFilledAt >= 0L && canExplodeRespawnAnchor(client.field_1687)) {
               // A rejected use leaves the attempt running.
               if (!accepted) {
                  return;
               }

               // Using any item other than field_8288 on a filled anchor fails the attempt without
               // recording partial fill timing.
               if (interactionItem != class_1802.field_8288) {
                  this.failActiveAnchor(player, false);
                  return;
               }

               // The safe path wins when a valid barrier exists. If safe tracking is on but has no
               // barrier and normal tracking is off, the attempt is dropped uncounted.
               if (this.settings().safeAnchorEnabled && this.hasValidSafeBarrier(player)) {
                  this.completeSafeAnchor(now, tick);
               } else if (this.settings().anchorEnabled) {
                  this.completeNormalAnchor(now, tick);
               } else {
                  this.clearAnchor();
               }

               return;
            }
         }

         if (!accepted) {
            return;
         }

         // field_8281 is also a barrier item, so it starts the crystal sequence only while no
         // anchor attempt is active; otherwise it can reach the barrier branch below.
         if (this.settings().obbyCrystalEnabled && interactionItem == class_1802.field_8281 && !activeAnchorAttempt && placedPosition != null) {
            this.startOrRefreshObbyCrystal(now, tick);
            return;
         }

         if (this.settings().obbyCrystalEnabled && interactionItem == class_1802.field_8301 && this.obbyCrystalStartedAt >= 0L) {
            this.completeObbyCrystal(now, tick);
            return;
         }

         // Placing field_23141 starts a new anchor attempt. startAnchor first fails any unfinished
         // one.
         if (anchorTrackingEnabled && interactionItem == class_1802.field_23141 && placedPosition != null) {
            this.startAnchor(placedPosition, player, now, tick);
            return;
         }

         // A field_8801 or field_8281 placement counts as a barrier only after the anchor is
         // filled. A field_8801 click on the anchor itself was already handled above.
         if (this.settings().safeAnchorEnabled && this.anchorFilledAt >= 0L && isBarrierItem(interactionItem) && placedPosition != null) {
            this.registerSafeBarrier(placedPosition, interactionItem, now, tick);
            return;
         }
      }
   }

   /**
    * Builds the pop's before state from the last snapshot and resolves it at once if the emptied
    * slot is already visible; otherwise it is queued. If no snapshot exists yet, the current
    * inventory becomes the before state.
    */
   public void onTotemPop(class_746 player) {
      if (this.settings().totemingEnabled && player != null) {
         if (!this.hasTotemSnapshot) {
            this.refreshTotemSnapshot(player);
         }

         long now = now();
         long tick = this.currentWorldTick();
         PendingTotemPop pendingPop = new PendingTotemPop(now, tick, this.lastHotbarTotemMask, this.lastOffhandTotem);
         if (!this.resolvePendingTotemPop(player, pendingPop, now, tick)) {
            this.storePendingTotemPop(pendingPop);
         }
      }

   }

   /**
    * Only records state while a refill attempt is active; otherwise it disables tracking, so the
    * after hook falls back to the plain validity check.
    */
   public void onInventoryClickBefore(class_1657 player) {
      if (this.settings().totemingEnabled && this.totemingActive && player != null) {
         this.inventoryClickTracking = true;
         this.inventoryClickBeforeFilledHotbarMask = filledHotbarMask(player);
         this.inventoryClickBeforeTotemHotbarMask = hotbarTotemMask(player);
         // Slot 40 is the offhand slot.
         class_1799 offhandStack = player.method_31548().method_5438(40);
         this.inventoryClickBeforeOffhandFilled = !offhandStack.method_7960();
         this.inventoryClickBeforeOffhandTotem = isTotem(offhandStack);
      } else {
         this.inventoryClickTracking = false;
      }

   }

   /**
    * The click fails the attempt if it made a required slot hold a non-totem; otherwise it
    * completes the attempt once every target is refilled. Tracking is cleared and the snapshot
    * refreshed in every case.
    */
   public void onInventoryClickAfter(class_1657 player) {
      if (player == null) {
         this.inventoryClickTracking = false;
      } else {
         long now = now();
         long tick = this.currentWorldTick();
         if (this.settings().totemingEnabled && this.totemingActive) {
            if (this.hasInvalidTotemingTargetAfterClick(player)) {
               this.failToteming();
            } else if (this.isTotemingComplete(player)) {
               this.completeToteming(now, tick);
            }
         }

         this.inventoryClickTracking = false;
         this.refreshTotemSnapshot(player);
      }
   }

   private void startAnchor(class_2338 position, class_1657 player, long now, long tick) {
      // An unfinished attempt is failed with partial timing before its fields are overwritten.
      if (this.anchorPlacedAt >= 0L) {
         this.failActiveAnchor(player);
      }

      this.anchorPosition = position.method_10062();
      this.anchorPlacedAt = now;
      this.anchorPlacedTick = tick;
      this.anchorFilledAt = -1L;
      this.anchorFilledTick = -1L;
      this.anchorLastGlowstoneAt = -1L;
      this.safeBarrierPosition = null;
      this.safeBarrierPlacedAt = -1L;
      this.safeBarrierPlacedTick = -1L;
      this.safeBarrierItem = null;
   }

   /**
    * Only the first accepted click sets the fill time and tick; later clicks just move
    * anchorLastGlowstoneAt.
    */
   private void recordAnchorGlowstoneClick(long now, long tick) {
      if (this.anchorPlacedAt < 0L) {
         return;
      }

      if (this.anchorFilledAt < 0L) {
         this.anchorFilledAt = now;
         this.anchorFilledTick = tick;
      }

      this.anchorLastGlowstoneAt = now;
   }

   /**
    * The placed, filled and exploded counts are all added only now, at the end. Example: placed at
    * 1000 ms and tick 10, filled at 1200 ms and tick 14, exploded at 1500 ms and tick 20, gives
    * 200 ms and 5 ticks, 500 ms and 11 ticks, and 300 ms and 7 ticks.
    */
   private void completeNormalAnchor(long now, long tick) {
      MechanicStatsData data = this.store.data();
      data.anchorsPlaced += 1L;
      data.anchorsFilled += 1L;
      data.anchorsExploded += 1L;
      // Each span is recorded only when its start tick is set and its end tick does not precede
      // it.
      boolean validFillTiming = isSameOrLaterTick(this.anchorFilledTick, this.anchorPlacedTick);
      boolean validExplosionTiming = isSameOrLaterTick(tick, this.anchorFilledTick);
      if (validFillTiming) {
         data.anchorToGlowstoneSpeed.record(this.anchorFilledAt - this.anchorPlacedAt, elapsedTicks(this.anchorPlacedTick, this.anchorFilledTick));
      }

      if (validFillTiming && validExplosionTiming) {
         data.anchorFullSpeed.record(now - this.anchorPlacedAt, elapsedTicks(this.anchorPlacedTick, tick));
      }

      if (validExplosionTiming) {
         data.glowstoneToExplosionSpeed.record(now - this.anchorFilledAt, elapsedTicks(this.anchorFilledTick, tick));
      }

      this.clearAnchor();
      this.persistChange();
   }

   /**
    * The full span needs place, fill, barrier and explosion in tick order. The barrier span needs
    * only the explosion to come at or after the barrier tick.
    */
   private void completeSafeAnchor(long now, long tick) {
      MechanicStatsData data = this.store.data();
      data.safeAnchorAttempts += 1L;
      data.safeAnchorSuccesses += 1L;
      boolean validFillTiming = isSameOrLaterTick(this.anchorFilledTick, this.anchorPlacedTick);
      boolean validBarrierTiming = isSameOrLaterTick(this.safeBarrierPlacedTick, this.anchorFilledTick);
      boolean validExplosionTiming = isSameOrLaterTick(tick, this.safeBarrierPlacedTick);
      if (validFillTiming && validBarrierTiming && validExplosionTiming) {
         data.safeAnchorFullSpeed.record(now - this.anchorPlacedAt, elapsedTicks(this.anchorPlacedTick, tick));
      }

      if (validExplosionTiming) {
         data.safeAnchorBarrierSpeed.record(now - this.safeBarrierPlacedAt, elapsedTicks(this.safeBarrierPlacedTick, tick));
      }

      this.clearAnchor();
      this.persistChange();
   }

   /**
    * A later barrier placement replaces the earlier one, along with its time.
    */
   private void registerSafeBarrier(class_2338 candidate, class_1792 item, long now, long tick) {
      if (this.anchorPosition != null) {
         this.safeBarrierPosition = candidate.method_10062();
         this.safeBarrierItem = item;
         this.safeBarrierPlacedAt = now;
         this.safeBarrierPlacedTick = tick;
      }
   }

   private void expireAnchor(long now, class_1657 player) {
      if (this.anchorPlacedAt >= 0L) {
         // The timeout is measured from the start of the current stage. Example: with a 2000 ms
         // timeout, placed at 1000 and filled at 2500, the attempt expires at 4500, not 3000.
         long stageStartedAt = this.anchorFilledAt >= 0L ? this.anchorFilledAt : this.anchorPlacedAt;
         if (now - stageStartedAt >= this.settings().anchorTimeoutMs) {
            this.failActiveAnchor(player);
         }

      }
   }

   private void failActiveAnchor(class_1657 player) {
      this.failActiveAnchor(player, true);
   }

   /**
    * A valid barrier makes this a safe-anchor failure. Otherwise a normal failure counts the
    * placement, counts the fill if one happened, and optionally records the placement-to-fill
    * span. With neither setting enabled, nothing is counted, but the attempt is still cleared and
    * saved.
    */
   private void failActiveAnchor(class_1657 player, boolean recordPartialTiming) {
      MechanicStatsData data = this.store.data();
      if (this.settings().safeAnchorEnabled && player != null && this.hasValidSafeBarrier(player)) {
         data.safeAnchorAttempts += 1L;
         data.safeAnchorFailures += 1L;
      } else if (this.settings().anchorEnabled) {
         data.anchorsPlaced += 1L;
         if (this.anchorFilledAt >= 0L) {
            data.anchorsFilled += 1L;
            if (recordPartialTiming && isSameOrLaterTick(this.anchorFilledTick, this.anchorPlacedTick)) {
               data.anchorToGlowstoneSpeed.record(this.anchorFilledAt - this.anchorPlacedAt, elapsedTicks(this.anchorPlacedTick, this.anchorFilledTick));
            }
         }

         data.anchorFailures += 1L;
      }

      this.clearAnchor();
      this.persistChange();
   }

   private void startOrRefreshObbyCrystal(long now, long tick) {
      // The previous attempt fails if field_8301 was already selected or its timeout passed.
      // Otherwise the timer restarts from this latest placement.
      if (this.obbyCrystalStartedAt >= 0L && (this.obbyCrystalSlotSelected || now - this.obbyCrystalStartedAt >= this.settings().obbyCrystalTimeoutMs)) {
         this.failObbyCrystal();
      }

      this.obbyCrystalStartedAt = now;
      this.obbyCrystalStartedTick = tick;
      // Capped so repeated placements cannot overflow the count.
      if (this.obbyCrystalObsidianPlacements < Integer.MAX_VALUE) {
         ++this.obbyCrystalObsidianPlacements;
      }

      this.obbyCrystalSlotSelected = false;
   }

   private void completeObbyCrystal(long now, long tick) {
      // Requires an active attempt with at least one placement. A completion that arrives after
      // the timeout counts as a failure instead.
      if (this.obbyCrystalStartedAt >= 0L && this.obbyCrystalObsidianPlacements != 0) {
         if (now - this.obbyCrystalStartedAt >= this.settings().obbyCrystalTimeoutMs) {
            this.failObbyCrystal();
         } else {
            MechanicStatsData data = this.store.data();
            data.obbyCrystalAttempts += 1L;
            data.obbyCrystalSuccesses += 1L;
            data.obbyCrystalSpeed.record(now - this.obbyCrystalStartedAt, elapsedTicks(this.obbyCrystalStartedTick, tick));
            this.clearObbyCrystalAttempt();
            this.persistChange();
         }
      }
   }

   private void expireObbyCrystal(long now) {
      if (this.obbyCrystalStartedAt >= 0L && now - this.obbyCrystalStartedAt >= this.settings().obbyCrystalTimeoutMs) {
         this.failObbyCrystal();
      }

   }

   private void failObbyCrystal() {
      // Does nothing when idle, so tick expiry and slot checks can call this freely.
      if (this.obbyCrystalStartedAt < 0L) {
         return;
      }

      MechanicStatsData data = this.store.data();
      data.obbyCrystalAttempts += 1L;
      data.obbyCrystalFailures += 1L;
      this.clearObbyCrystalAttempt();
      this.persistChange();
   }

   private void clearObbyCrystalAttempt() {
      this.obbyCrystalStartedAt = -1L;
      this.obbyCrystalStartedTick = -1L;
      this.obbyCrystalObsidianPlacements = 0;
      this.obbyCrystalSlotSelected = false;
   }

   private void resolvePendingTotemPops(class_1657 player, long now, long tick) {
      // Both queue entries are checked every tick. Each entry is kept only while it is still
      // unresolved and younger than the timeout.
      this.firstPendingTotemPop = this.resolveOrKeepPendingTotemPop(player, this.firstPendingTotemPop, now, tick);
      this.secondPendingTotemPop = this.resolveOrKeepPendingTotemPop(player, this.secondPendingTotemPop, now, tick);
   }

   private PendingTotemPop resolveOrKeepPendingTotemPop(class_1657 player, PendingTotemPop pendingPop, long now, long tick) {
      if (pendingPop != null && !this.resolvePendingTotemPop(player, pendingPop, now, tick)) {
         // An unresolved pop is dropped once it is 750 ms old.
         return now - pendingPop.startedAt >= PENDING_TOTEM_POP_TIMEOUT_MS ? null : pendingPop;
      } else {
         return null;
      }
   }

   private boolean resolvePendingTotemPop(class_1657 player, PendingTotemPop pendingPop, long now, long tick) {
      // A pop with no totem in its snapshot has no slot to refill; it is reported as handled so it
      // is discarded.
      if (pendingPop.beforeHotbarTotemMask == 0 && !pendingPop.beforeOffhandTotem) {
         return true;
      }

      int currentHotbarTotemMask = hotbarTotemMask(player);
      boolean currentOffhandTotem = isTotem(player.method_31548().method_5438(40));
      // Targets are slots that held a totem before the pop and lack one now. Example: a before
      // mask of 0b100001 (slots 0 and 5) and a current mask of 0b100000 give target 0b1, meaning
      // slot 0.
      int hotbarTargets = pendingPop.beforeHotbarTotemMask & ~currentHotbarTotemMask;
      boolean offhandTarget = pendingPop.beforeOffhandTotem && !currentOffhandTotem;
      if (hotbarTargets == 0 && !offhandTarget) {
         return false;
      }

      // Merges the targets, then evaluates immediately, so a slot already refilled in the same
      // tick completes at once.
      this.mergeTotemingTargets(player, hotbarTargets, offhandTarget, pendingPop.startedAt, pendingPop.startedTick);
      this.evaluateTotemingProgress(player, now, tick);
      return true;
   }

   private void storePendingTotemPop(PendingTotemPop pendingPop) {
      // FIFO of two entries; when both are occupied the older entry is dropped.
      if (this.firstPendingTotemPop == null) {
         this.firstPendingTotemPop = pendingPop;
      } else if (this.secondPendingTotemPop == null) {
         this.secondPendingTotemPop = pendingPop;
      } else {
         this.firstPendingTotemPop = this.secondPendingTotemPop;
         this.secondPendingTotemPop = pendingPop;
      }

   }

   private void mergeTotemingTargets(class_1657 player, int hotbarTargets, boolean offhandTarget, long startedAt, long startedTick) {
      // Keep only the nine hotbar slot bits.
      int safeHotbarTargets = hotbarTargets & 511;
      if (safeHotbarTargets != 0 || offhandTarget) {
         // The first target starts the attempt at the pop's own time and tick, so the refill speed
         // is counted from the pop rather than from when the empty slot was seen. Later pops keep
         // the original start.
         if (!this.totemingActive) {
            this.totemingActive = true;
            this.totemingStartedAt = startedAt;
            this.totemingStartedTick = startedTick;
            this.totemingRequiredHotbarMask = 0;
            this.totemingRequiredOffhand = false;
            this.totemingScenario = TotemingScenario.NONE;
         }

         int newHotbarTargets = safeHotbarTargets & ~this.totemingRequiredHotbarMask;
         boolean newOffhandTarget = offhandTarget && !this.totemingRequiredOffhand;
         // The scenario is re-evaluated only when a slot not already required is added.
         if (newHotbarTargets != 0 || newOffhandTarget) {
            this.totemingRequiredHotbarMask |= safeHotbarTargets;
            this.totemingRequiredOffhand |= offhandTarget;
            this.updateTotemingScenario(player);
         }
      }
   }

   private void updateTotemingScenario(class_1657 player) {
      boolean hasHotbarTarget = this.totemingRequiredHotbarMask != 0;
      // Once both hotbar and offhand are required, BOTH or BOTH_ONE_LEFT is chosen once and then
      // kept. BOTH_ONE_LEFT applies when the whole inventory holds exactly one totem; in that case
      // isTotemingComplete needs only one of the targets.
      if (hasHotbarTarget && this.totemingRequiredOffhand) {
         if (this.totemingScenario != TotemingScenario.BOTH && this.totemingScenario != TotemingScenario.BOTH_ONE_LEFT) {
            this.totemingScenario = countTotems(player) == 1 ? TotemingScenario.BOTH_ONE_LEFT : TotemingScenario.BOTH;
         }
      } else if (hasHotbarTarget) {
         this.totemingScenario = TotemingScenario.HOTBAR;
      } else if (this.totemingRequiredOffhand) {
         this.totemingScenario = TotemingScenario.OFFHAND;
      } else {
         this.totemingScenario = TotemingScenario.NONE;
      }

   }

   private void evaluateTotemingProgress(class_1657 player, long now, long tick) {
      if (this.totemingActive) {
         // Invalidity is checked first, so a wrong item fails the attempt even when the other
         // targets are already refilled.
         if (this.hasInvalidTotemingTarget(player)) {
            this.failToteming();
         } else {
            if (this.isTotemingComplete(player)) {
               this.completeToteming(now, tick);
            }

         }
      }
   }

   private boolean hasInvalidTotemingTargetAfterClick(class_1657 player) {
      // Without a captured before state this falls back to the per-tick check.
      if (!this.inventoryClickTracking) {
         return this.hasInvalidTotemingTarget(player);
      } else {
         int afterFilledHotbarMask = filledHotbarMask(player);
         int afterTotemHotbarMask = hotbarTotemMask(player);
         int invalidHotbarMask = this.totemingRequiredHotbarMask & afterFilledHotbarMask & ~afterTotemHotbarMask;
         // A required slot is blamed only if it was empty or held a totem before the click.
         // Example: required 0b1000, with slot 3 empty before the click and a non-totem there
         // after it, gives 0b1000, so the attempt fails.
         int newlyInvalidHotbarMask = invalidHotbarMask & (~this.inventoryClickBeforeFilledHotbarMask | this.inventoryClickBeforeTotemHotbarMask);
         if (newlyInvalidHotbarMask != 0) {
            return true;
         } else if (!this.totemingRequiredOffhand) {
            return false;
         } else {
            class_1799 offhandStack = player.method_31548().method_5438(40);
            boolean afterOffhandFilled = !offhandStack.method_7960();
            boolean afterOffhandTotem = isTotem(offhandStack);
            // Same rule for the offhand: it fails only when the click put a non-totem into an
            // offhand that was empty or held a totem.
            return afterOffhandFilled && !afterOffhandTotem && (!this.inventoryClickBeforeOffhandFilled || this.inventoryClickBeforeOffhandTotem);
         }
      }
   }

   private boolean hasInvalidTotemingTarget(class_1657 player) {
      // An empty required slot is still waiting; only a non-totem item in it makes the attempt
      // invalid.
      int invalidHotbarMask = this.totemingRequiredHotbarMask & filledHotbarMask(player) & ~hotbarTotemMask(player);
      if (invalidHotbarMask != 0) {
         return true;
      } else if (!this.totemingRequiredOffhand) {
         return false;
      } else {
         class_1799 offhandStack = player.method_31548().method_5438(40);
         return !offhandStack.method_7960() && !isTotem(offhandStack);
      }
   }

   private boolean isTotemingComplete(class_1657 player) {
      int filledHotbarMask = this.totemingRequiredHotbarMask & hotbarTotemMask(player);
      boolean offhandFilled = this.totemingRequiredOffhand && isTotem(player.method_31548().method_5438(40));
      // In BOTH_ONE_LEFT one refilled target is enough. Every other scenario needs each required
      // hotbar bit, plus the offhand when it is required.
      if (this.totemingScenario == TotemingScenario.BOTH_ONE_LEFT) {
         return filledHotbarMask != 0 || offhandFilled;
      } else {
         return filledHotbarMask == this.totemingRequiredHotbarMask && (!this.totemingRequiredOffhand || offhandFilled);
      }
   }

   private void completeToteming(long now, long tick) {
      this.recordTotemingAttempt(true);
      // Measured from the pop that started the attempt, as stored by mergeTotemingTargets.
      this.store.data().totemingRefillSpeed.record(now - this.totemingStartedAt, elapsedTicks(this.totemingStartedTick, tick));
      this.clearTotemingActiveAttempt();
      this.persistChange();
   }

   private void expireToteming(long now) {
      if (this.totemingActive && now - this.totemingStartedAt >= this.settings().totemingTimeoutMs) {
         this.failToteming();
      }

   }

   private void failToteming() {
      if (this.totemingActive) {
         this.recordTotemingAttempt(false);
         this.clearTotemingActiveAttempt();
         this.persistChange();
      }
   }

   private void recordTotemingAttempt(boolean success) {
      MechanicStatsData data = this.store.data();
      data.totemingAttempts += 1L;
      if (success) {
         data.totemingSuccesses += 1L;
      } else {
         data.totemingFailures += 1L;
      }

      // The scenario counter is added on top of the totals; NONE adds only the totals.
      switch (this.totemingScenario) {
         case HOTBAR:
            data.totemingHotbarAttempts += 1L;
            break;
         case OFFHAND:
            data.totemingOffhandAttempts += 1L;
            break;
         case BOTH:
            data.totemingBothAttempts += 1L;
            break;
         case BOTH_ONE_LEFT:
            data.totemingBothOneLeftAttempts += 1L;
         case NONE:
      }

   }

   private void refreshTotemSnapshot(class_1657 player) {
      this.hasTotemSnapshot = true;
      this.lastHotbarTotemMask = hotbarTotemMask(player);
      this.lastOffhandTotem = isTotem(player.method_31548().method_5438(40));
   }

   /**
    * Bit i is set when hotbar slot i (0 to 8) holds a totem, which fits within the 511 mask.
    */
   private static int hotbarTotemMask(class_1657 player) {
      class_1661 inventory = player.method_31548();
      int mask = 0;

      for(int slot = 0; slot < HOTBAR_SLOT_COUNT; ++slot) {
         if (isTotem(inventory.method_5438(slot))) {
            mask |= 1 << slot;
         }
      }

      return mask;
   }

   private static int filledHotbarMask(class_1657 player) {
      class_1661 inventory = player.method_31548();
      int mask = 0;

      for(int slot = 0; slot < HOTBAR_SLOT_COUNT; ++slot) {
         if (!inventory.method_5438(slot).method_7960()) {
            mask |= 1 << slot;
         }
      }

      return mask;
   }

   /**
    * Sums stack sizes across every slot that method_5439 reports, so a stack of two counts as two
    * totems.
    */
   private static int countTotems(class_1657 player) {
      class_1661 inventory = player.method_31548();
      int count = 0;

      for(int slot = 0; slot < inventory.method_5439(); ++slot) {
         class_1799 stack = inventory.method_5438(slot);
         if (isTotem(stack)) {
            count += stack.method_7947();
         }
      }

      return count;
   }

   private static boolean isTotem(class_1799 stack) {
      return stack.method_31574(class_1802.field_8288);
   }

   private boolean hasValidSafeBarrier(class_1657 player) {
      // The barrier counts only while its position is nearer to the player than the anchor's,
      // using the same distance measure for both.
      if (this.safeBarrierPosition != null && this.safeBarrierItem != null && this.anchorPosition != null) {
         class_243 playerPosition = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
         double barrierDistance = class_243.method_24953(this.safeBarrierPosition).method_1025(playerPosition);
         double anchorDistance = class_243.method_24953(this.anchorPosition).method_1025(playerPosition);
         return barrierDistance < anchorDistance;
      } else {
         return false;
      }
   }

   /**
    * Both items overlap other branches: field_8801 also fills the anchor and field_8281 also
    * starts the crystal sequence. That overlap is why the branch order in onBlockInteraction
    * matters.
    */
   private static boolean isBarrierItem(class_1792 item) {
      return item == class_1802.field_8801 || item == class_1802.field_8281;
   }

   private void clearAnchor() {
      this.anchorPosition = null;
      this.anchorPlacedAt = -1L;
      this.anchorPlacedTick = -1L;
      this.anchorFilledAt = -1L;
      this.anchorFilledTick = -1L;
      this.anchorLastGlowstoneAt = -1L;
      this.safeBarrierPosition = null;
      this.safeBarrierPlacedAt = -1L;
      this.safeBarrierPlacedTick = -1L;
      this.safeBarrierItem = null;
   }

   /**
    * Discards unfinished attempts without counting them or saving.
    */
   private void clearActiveAttempts() {
      this.clearAnchor();
      this.clearObbyCrystalAttempt();
      this.clearTotemingAttempts();
   }

   private void clearInactiveClientState() {
      this.clearActiveAttempts();
      this.activeWorld.clear();
      this.activeWorld = new WeakReference<>(null);
      this.worldTickCounter = -1L;
      this.hasTotemSnapshot = false;
      this.lastHotbarTotemMask = 0;
      this.lastOffhandTotem = false;
   }

   private void clearTotemingAttempts() {
      this.clearTotemingActiveAttempt();
      this.firstPendingTotemPop = null;
      this.secondPendingTotemPop = null;
      this.inventoryClickTracking = false;
   }

   private void clearTotemingActiveAttempt() {
      this.totemingActive = false;
      this.totemingStartedAt = -1L;
      this.totemingStartedTick = -1L;
      this.totemingRequiredHotbarMask = 0;
      this.totemingRequiredOffhand = false;
      this.totemingScenario = TotemingScenario.NONE;
   }

   /**
    * Anchor explosions are tracked only outside the world whose key is class_1937.field_25180.
    */
   private static boolean canExplodeRespawnAnchor(class_1937 world) {
      return !world.method_27983().equals(class_1937.field_25180);
   }

   private long currentWorldTick() {
      // Clamps the idle value -1 to 0.
      return Math.max(0L, this.worldTickCounter);
   }

   private static long elapsedTicks(long startTick, long endTick) {
      // Counts ticks inclusively: start 10 and end 14 give 5, and the same tick gives 1. An unset
      // start or a reversed span gives 0.
      return startTick >= 0L && endTick >= startTick ? endTick - startTick + 1L : 0L;
   }

   private static boolean isSameOrLaterTick(long laterTick, long earlierTick) {
      // The later tick comes first in the argument list; an unset earlier tick (-1) always yields
      // false.
      return earlierTick >= 0L && laterTick >= earlierTick;
   }

   private void persistChange() {
      // Every recorded change saves the whole store at once.
      ++this.dashboardRevision;
      this.store.save();
   }

   private static long now() {
      // Milliseconds from a monotonic clock; the values are meaningful only as differences between
      // calls.
      return System.nanoTime() / 1000000L;
   }

   /**
    * Selects which per-scenario attempt counter recordTotemingAttempt increments.
    */
   private enum TotemingScenario {
      NONE,
      HOTBAR,
      OFFHAND,
      BOTH,
      BOTH_ONE_LEFT;
   }

   /**
    * A totem pop whose emptied slot is not yet known, together with the pop's time, its tick, and
    * the totem layout from the snapshot taken before it.
    */
   private record PendingTotemPop(long startedAt, long startedTick, int beforeHotbarTotemMask, boolean beforeOffhandTotem) {
   }
}
