package com.ralrorio.mechanicstats.mixin;

import com.ralrorio.mechanicstats.MechanicStatsClient;

import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the client's packet handling at its head, before the packet itself is processed. The game
 * runs the handler first on the network thread and again on the main thread; only the main thread's
 * run counts.
 */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    private static final byte TOTEM_POP_STATUS = 35;

    @Inject(method = "method_11148", at = @At("HEAD"))
    private void mechanicstats$trackLocalTotemPop(class_2663 packet, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Only pops on the local player count; the world is needed to resolve the packet's entity,
        // which is compared by identity.
        if (client.method_18854()
                && client.field_1687 != null
                && client.field_1724 != null
                && packet.method_11470() == TOTEM_POP_STATUS
                && packet.method_11469(client.field_1687) == client.field_1724) {
            MechanicStatsClient.tracker().onTotemPop(client.field_1724);
        }
    }
}
