/*
 * Cancels class_9288.method_57409 at its head when the shulker tooltip module's hidesVanillaList
 * accepts this contents object, so no lines are passed to out. Otherwise the method adds its lines
 * as usual.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_9288;
import net.minecraft.class_9473;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9288.class)
abstract class ItemContainerContentsMixin {
    @Inject(
            method = "method_57409",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void aspenclient$hideList(
            class_1792.class_9635 ctx, Consumer<class_2561> out, class_1836 tooltipFlag,
            class_9473 componentGetter, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null && client.shulkerTooltip().hidesVanillaList(
                (class_9288) (Object) this)) {
            ci.cancel();
        }
    }
}
