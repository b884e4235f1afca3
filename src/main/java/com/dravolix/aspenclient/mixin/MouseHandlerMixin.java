package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes every mouse-button event at the head of vanilla's button callback, feeding
 * the click tracker and mouse keybinds.
 */
@Mixin(class_312.class)
abstract class MouseHandlerMixin {
    /**
     * Not cancellable. Vanilla's handling of the button is never suppressed here.
     */
    @Inject(
            method = "method_1601",
            at = @At("HEAD"))
    private void aspenclient$observeButton(
            long window, class_11910 info, int action,
            CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            // Window and action go along with the button so onButton can filter foreign windows
            // and non-presses.
            client.mouseInput().onButton(window, info.comp_4801(), action);
        }
    }
}
