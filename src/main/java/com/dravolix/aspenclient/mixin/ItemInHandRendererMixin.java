/*
 * Wraps the method_3233 call inside class_759.method_3228. For a stack the hand-item size module
 * affects, the draw runs between a pushed and a popped pose, so the module's apply changes only
 * that draw. Every other stack draws unchanged.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.module.visuals.HandItemSizeModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11659;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Applies the per-item-type hand scale around the held-item render call. */
@Mixin(class_759.class)
abstract class ItemInHandRendererMixin {
    @WrapOperation(
            method = "method_3228",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_759;method_3233"
                            + "(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;"
                            + "Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V"))
    private void aspenclient$handItemSize(
            class_759 self, class_1309 entity, class_1799 stack, class_811 context,
            class_4587 pose, class_11659 collector, int light, Operation<Void> original) {
        AspenClient client = AspenClient.get();
        HandItemSizeModule module = client == null ? null : client.handItems();
        if (module != null && module.affects(stack)) {
            // method_22903 saves the pose before apply changes it, and method_22909 after the draw
            // restores it, so the change does not carry into later rendering. The two calls must
            // stay paired around the original call.
            pose.method_22903();
            module.apply(stack, pose);
            original.call(self, entity, stack, context, pose, collector, light);
            pose.method_22909();
            // Returning here stops the unscaled draw below from running a second time.
            return;
        }
        original.call(self, entity, stack, context, pose, collector, light);
    }
}
