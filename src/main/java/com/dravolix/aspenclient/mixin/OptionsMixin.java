/*
 * Post-processes the cloud mode returned by the options getter: the cloud settings module receives
 * the computed mode and returns the one actually used.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_315;
import net.minecraft.class_4063;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets the cloud settings module override the cloud render mode. */
@Mixin(class_315.class)
abstract class OptionsMixin {

    /**
     * With require = 0, a missing target does not stop loading; the hook then simply never runs.
     */
    @Inject(method = "method_1632", at = @At("RETURN"), cancellable = true, require = 0)
    private void aspenclient$clouds(CallbackInfoReturnable<class_4063> cir) {
        AspenClient client = AspenClient.get();
        if (client != null) {
            cir.setReturnValue(client.clouds().apply(cir.getReturnValue()));
        }
    }
}
