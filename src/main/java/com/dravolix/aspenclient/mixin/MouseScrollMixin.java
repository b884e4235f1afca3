/*
 * Hooks the start of the mouse scroll handler and passes the vertical offset to the zoom module,
 * cancelling normal scroll handling whenever the module reports it used the event.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the zoom module claim the scroll wheel when no screen is open. */
@Mixin(class_312.class)
abstract class MouseScrollMixin {

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void aspenclient$zoomScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        class_310 mc = class_310.method_1551();
        // Menus keep their own scrolling because nothing is intercepted before the client exists
        // or while a screen is open.
        if (client == null || mc.field_1755 != null) return;
        if (window != mc.method_22683().method_4490()) return;
        if (client.zoom().onScroll(yOffset)) ci.cancel();
    }
}
