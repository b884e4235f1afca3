/*
 * Lets the tab ping module set the width of the tab list's ping column and draw each entry's ping
 * itself. Vanilla behaviour remains whenever the client is absent or the module declines.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Renders tab ping text beside each entry. */
@Mixin(class_355.class)
abstract class PlayerTabOverlayMixin {

    /**
     * Every int constant 13 in the target method passes through columnWidth, not just the first.
     * Without a client, 13 is kept.
     */
    @ModifyExpressionValue(method = "method_1919",
            at = @At(value = "CONSTANT", args = "intValue=13"), require = 0)
    private int aspenclient$pingColumn(int width) {
        AspenClient client = AspenClient.get();
        return client == null ? width : client.tabPing().columnWidth(width);
    }

    /**
     * A true result from render means the module drew the ping, so the vanilla draw is cancelled;
     * false falls through to it.
     */
    @Inject(method = "method_1923", at = @At("HEAD"), cancellable = true, require = 0)
    private void aspenclient$pingText(class_332 g, int width, int x, int y, class_640 info, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client != null && client.tabPing().render(g, width, x, y, info)) {
            ci.cancel();
        }
    }
}
