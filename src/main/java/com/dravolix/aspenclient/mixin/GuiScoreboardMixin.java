/*
 * Wraps each class_332.method_25294 call inside class_329.method_1757. Its x0, y0, x1, y1 corners
 * go to the scoreboard module's capture, and then it draws exactly as before, so the module sees
 * each drawn area without any change to the output.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_329.class)
abstract class GuiScoreboardMixin {
    @WrapOperation(
            method = "method_1757",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void aspenclient$measure(
            class_332 g, int x0, int y0, int x1, int y1, int colour,
            Operation<Void> original) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            client.scoreboard().capture(x0, y0, x1, y1);
        }
        // The draw always runs, with or without a client.
        original.call(g, x0, y0, x1, y1, colour);
    }
}
