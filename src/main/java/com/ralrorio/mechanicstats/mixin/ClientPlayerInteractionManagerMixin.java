/*
 * Reports block interactions and inventory clicks to the shared tracker by hooking two methods of
 * this class at their start and at their return. For block interactions, the start hook saves the
 * held item and the expected placement position in two instance fields. The return hook takes
 * them, clears them and passes them on with whether the result was accepted. Inventory clicks get
 * one tracker call before and one after, but only for the client's own player.
 */
package com.ralrorio.mechanicstats.mixin;

import com.ralrorio.mechanicstats.ActionResultCompatibility;
import com.ralrorio.mechanicstats.MechanicStatsClient;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    /**
     * Handed from the start hook of method_2896 to its return hook; null means nothing was saved
     * for the current call.
     */
    @Unique private class_1792 mechanicstats$interactionItem;
    @Unique private class_2338 mechanicstats$placedPosition;

    @Inject(method = "method_2896", at = @At("HEAD"))
    private void mechanicstats$captureBlockInteraction(
            class_746 player,
            class_1268 hand,
            class_3965 hitResult,
            CallbackInfoReturnable<class_1269> cir) {
        // Cleared first, so an early return below leaves nulls rather than values from an earlier
        // interaction.
        mechanicstats$interactionItem = null;
        mechanicstats$placedPosition = null;
        class_310 client = class_310.method_1551();
        // For any other hand, or with no world, both fields stay null and the return hook passes
        // nulls to the tracker.
        if (hand != class_1268.field_5808 || client.field_1687 == null) return;

        // Read before the interaction runs, so the tracker sees the item as it was when the click
        // began.
        mechanicstats$interactionItem = player.method_6047().method_7909();
        class_2680 clickedState = client.field_1687.method_8320(hitResult.method_17777());
        // A replaceable clicked block is placed into directly; otherwise the neighbour on the hit side is used
        mechanicstats$placedPosition = (clickedState.method_45474()
                ? hitResult.method_17777()
                : hitResult.method_17777().method_10093(hitResult.method_17780())).method_10062();
    }

    @Inject(method = "method_2896", at = @At("RETURN"))
    private void mechanicstats$trackBlockInteraction(
            class_746 player,
            class_1268 hand,
            class_3965 hitResult,
            CallbackInfoReturnable<class_1269> cir) {
        // Copied and cleared before the tracker call, so nothing saved here is carried into the
        // next interaction.
        class_1792 interactionItem = mechanicstats$interactionItem;
        class_2338 placedPosition = mechanicstats$placedPosition;
        mechanicstats$interactionItem = null;
        mechanicstats$placedPosition = null;
        // Called whether or not the interaction was accepted; the acceptance flag goes to the
        // tracker rather than being checked here.
        MechanicStatsClient.tracker().onBlockInteraction(
                class_310.method_1551(),
                player,
                hand,
                hitResult,
                interactionItem,
                placedPosition,
                ActionResultCompatibility.isAccepted(cir.getReturnValue()));
    }

    @Inject(method = "method_2906", at = @At("HEAD"))
    private void mechanicstats$beforeInventoryClick(
            int syncId, int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Reference comparison skips clicks made for any player other than the client's own.
        if (client.field_1724 == player) {
            MechanicStatsClient.tracker().onInventoryClickBefore(player);
        }
    }

    @Inject(method = "method_2906", at = @At("RETURN"))
    private void mechanicstats$afterInventoryClick(
            int syncId, int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == player) {
            MechanicStatsClient.tracker().onInventoryClickAfter(player);
        }
    }
}
