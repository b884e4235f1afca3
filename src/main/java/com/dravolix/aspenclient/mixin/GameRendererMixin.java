/*
 * Replaces the FOV returned by class_757.method_3196 with the zoom module's applyToFov result, at
 * every return point of the method.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
abstract class GameRendererMixin {
    @Inject(
            method = "method_3196",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void aspenclient$zoomFov(
            class_4184 camera, float partialTick, boolean useFovSetting,
            CallbackInfoReturnable<Float> cir) {
        AspenClient client = AspenClient.get();
        // Calls with useFovSetting false keep vanilla's value, so only that path is zoomed.
        if (client != null && useFovSetting) {
            cir.setReturnValue(client.zoom().applyToFov(cir.getReturnValue()));
        }
    }
}
