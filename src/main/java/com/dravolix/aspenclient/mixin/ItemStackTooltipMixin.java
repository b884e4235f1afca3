/*
 * At each return of class_1799.method_32347, replaces an empty Optional with the shulker tooltip
 * module's preview for this stack, if the module gives one. A component that vanilla already
 * produced is never replaced.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Supplies the shulker preview when vanilla produced no tooltip component. */
@Mixin(class_1799.class)
abstract class ItemStackTooltipMixin {
    @Inject(
            method = "method_32347",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void aspenclient$shulkerPreview(CallbackInfoReturnable<Optional<class_5632>> cir) {
        AspenClient client = AspenClient.get();
        // If preview is also empty, the original empty result stands.
        if (client != null && cir.getReturnValue().isEmpty()) {
            client.shulkerTooltip().preview((class_1799) (Object) this)
                    .ifPresent(p -> cir.setReturnValue(Optional.of(p)));
        }
    }
}
