/*
 * Wraps the first-person fire overlay draw so the fire overlay module can hide it or transform it,
 * and passes the draw's alpha constant through the module. When the module is missing or disabled,
 * the draw runs with its original arguments.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.module.visuals.FireOverlayModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Applies the fire overlay module's transform, visibility and opacity to the first-person fire pass. */
@Mixin(class_4603.class)
abstract class ScreenEffectRendererMixin {

    @WrapOperation(method = "method_23067", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4603;method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1058;)V"))
    private void aspenclient$fireOverlay(
            class_4587 pose,
            class_4597 buffers,
            class_1058 sprite,
            Operation<Void> original
    ) {
        AspenClient client = AspenClient.get();
        FireOverlayModule module = client == null ? null : client.fireOverlay();
        // A null client or module and a disabled module take the same path: an untouched
        // call-through.
        if (module == null || !module.isEnabled()) {
            original.call(pose, buffers, sprite);
            return;
        }
        // Returning without calling original skips the fire draw entirely for this frame.
        if (module.hidden()) {
            return;
        }

        // The module's transform sits between these two pose calls, so it wraps only this one draw
        // and leaves the pose as it was for later rendering.
        pose.method_22903();
        module.apply(pose);
        original.call(pose, buffers, sprite);
        pose.method_22909();
    }

    /**
     * Replaces the float constant equal to VANILLA_ALPHA inside the draw with whatever alpha
     * returns. Unlike the wrapper above, this path does not test isEnabled, so any enabled
     * handling has to happen inside alpha.
     */
    @ModifyConstant(method = "method_23070", require = 0,
            constant = @Constant(floatValue = FireOverlayModule.VANILLA_ALPHA))
    private static float aspenclient$fireOpacity(float vanillaAlpha) {
        AspenClient client = AspenClient.get();
        return client == null ? vanillaAlpha : client.fireOverlay().alpha(vanillaAlpha);
    }
}
