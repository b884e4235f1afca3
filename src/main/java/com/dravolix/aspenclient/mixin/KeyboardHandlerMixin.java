package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes every key event at the head of vanilla's key callback, so module toggles
 * and the GUI key work without registering vanilla mappings.
 */
@Mixin(class_309.class)
abstract class KeyboardHandlerMixin {
    /**
     * Not cancellable. Vanilla always goes on to handle the key after this observer.
     */
    @Inject(
            method = "method_1466",
            at = @At("HEAD"))
    private void aspenclient$observeKeyPress(
            long window, int action, class_11908 keyEvent,
            CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            // Window and action go along with the key code so onKey can filter foreign windows and
            // non-presses.
            client.keybinds().onKey(window, action, keyEvent.comp_4795());
        }
    }
}
