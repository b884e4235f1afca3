/*
 * Injects at the head of class_824.method_74348. When the client exists and its block-entity
 * distance check rejects the block entity's method_11016 position against the shadowed
 * field_63069, it returns null at once, so the rest of the method does not run. With require = 0,
 * a missing target leaves rendering unchanged.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Block-entity distance culling, checked at dispatch time before any render state is built. */
@Mixin(class_824.class)
abstract class BlockEntityRenderDispatcherMixin {
    @Shadow private class_243 field_63069;

    @Inject(method = "method_74348", at = @At("HEAD"),
            cancellable = true, require = 0)
    private <E extends class_2586, S extends class_11954> void aspenclient$distance(
            E blockEntity, float partialTick, class_11683.class_11792 crumbling,
            CallbackInfoReturnable<S> cir) {
        AspenClient client = AspenClient.get();
        if (client != null && !client.blockEntityDistance().shouldRender(
                blockEntity.method_11016(), field_63069)) {
            // setReturnValue also cancels the method, which is only allowed because the injection
            // is marked cancellable.
            cir.setReturnValue(null);
        }
    }
}
