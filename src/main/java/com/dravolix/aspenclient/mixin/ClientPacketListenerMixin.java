package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_2767;
import net.minecraft.class_2923;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands incoming pong packets to the ping monitor for latency measurement, and played sounds to
 * the shield tracker.
 */
@Mixin(class_634.class)
abstract class ClientPacketListenerMixin {
    /**
     * Runs at the head and does not cancel, so vanilla still handles the packet. require = 0 makes
     * a missing target non-fatal.
     */
    @Inject(method = "method_12666", at = @At("HEAD"), require = 0)
    private void aspenclient$pong(class_2923 packet, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            // The packet's value is forwarded unchanged.
            client.pingMonitor().onPong(packet.comp_2201());
        }
    }

    /**
     * The sound's id and position go to the shield tracker. At the end rather than the head: the
     * handler's first run, on the network thread, hands the packet to the client thread and leaves
     * by throwing, so only the client-thread run reaches here.
     */
    @Inject(method = "method_11146", at = @At("TAIL"), require = 0)
    private void aspenclient$sound(class_2767 packet, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            client.shieldTracker().onSound(packet.method_11894().comp_349().comp_3319(),
                    packet.method_11890(), packet.method_11889(), packet.method_11893());
        }
    }
}
