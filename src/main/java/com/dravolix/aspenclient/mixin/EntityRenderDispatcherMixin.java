/*
 * At the head of class_898.method_3950, passes the entity and the x, y, z arguments to the
 * client's entity distance check. If the check rejects, the method answers false at once and the
 * rest of it is skipped; otherwise it runs as usual. Nothing changes before the client exists.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity distance culling, checked before vanilla's own render test. */
@Mixin(class_898.class)
abstract class EntityRenderDispatcherMixin {
    @Inject(method = "method_3950", at = @At("HEAD"),
            cancellable = true, require = 0)
    private <E extends class_1297> void aspenclient$distance(
            E entity, class_4604 frustum, double x, double y, double z,
            CallbackInfoReturnable<Boolean> cir) {
        AspenClient client = AspenClient.get();
        if (client != null && !client.entityDistance().shouldRender(entity, x, y, z)) {
            cir.setReturnValue(false);
        }
    }
}
