package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.UUID;

import net.minecraft.class_11200;
import net.minecraft.class_11226;
import net.minecraft.class_11728;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the vanilla dot on the locator bar for the waypoint player's head.
 *
 * <p>When no client is present or the head is not drawn, the vanilla dot is drawn instead.
 */
@Mixin(class_11226.class)
abstract class LocatorBarRendererMixin {
    /** Player id of the waypoint currently being drawn, or null if it has none. */
    @Unique
    private UUID aspenclient$waypointPlayer;

    /** Distance from the camera entity to that waypoint. */
    @Unique
    private float aspenclient$waypointDistance;

    /**
     * Runs once per waypoint draw, before the wrapped dot call in the same invocation. The fields
     * carry this waypoint's data to that call and are overwritten by the next waypoint.
     */
    @Inject(method = "method_70870", at = @At("HEAD"), require = 0)
    private void aspenclient$rememberWaypoint(
            class_1297 camera, class_1937 level, class_11728 partialTick, class_332 g, int top,
            class_11200 waypoint, CallbackInfo ci) {
        // A waypoint with no player id leaves this null.
        aspenclient$waypointPlayer = waypoint.method_70763().left().orElse(null);
        class_1657 player = aspenclient$waypointPlayer == null
                ? null : level.method_18470(aspenclient$waypointPlayer);
        // A loaded player gives a direct entity distance. Otherwise the waypoint value is treated
        // as squared, e.g. 400 gives 20.
        aspenclient$waypointDistance = player != null
                ? camera.method_5739(player)
                : (float) Math.sqrt(waypoint.method_70773(camera));
    }

    @WrapOperation(
            method = "method_70870",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_52707"
                            + "(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void aspenclient$drawDot(
            class_332 g, RenderPipeline pipeline, class_2960 sprite,
            int x, int y, int width, int height, int colour, Operation<Void> original) {
        AspenClient client = AspenClient.get();
        // drawHead returning false means nothing was drawn, so the vanilla sprite is drawn
        // instead. Width alone sizes the head.
        if (client == null
                || !client.locatorHeads().drawHead(g, aspenclient$waypointPlayer, x, y, width,
                colour, aspenclient$waypointDistance)) {
            original.call(g, pipeline, sprite, x, y, width, height, colour);
        }
    }
}
