package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.module.visuals.FogModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.nio.ByteBuffer;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Pushes the environment fog (and, unless the edge fade is kept, the edge fog) out to
 * infinity in the dimensions the fog module removes fog from, while the camera is not
 * inside a fluid and not under a fog-producing effect.
 */
@Mixin(class_758.class)
abstract class FogRendererMixin {
    /**
     * Wraps only the call that writes the fog distances. The values change, but vanilla still
     * writes the buffer.
     */
    @WrapOperation(
            method = "method_3211",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"))
    private void aspenclient$noFog(
            class_758 self, ByteBuffer buffer, int buf, Vector4f c, float envStart, float envEnd,
            float skyStart, float skyEnd, float cloudStart, float cloudEnd,
            Operation<Void> original,
            @Local(argsOnly = true) class_4184 camera, @Local(argsOnly = true) class_638 level) {
        AspenClient client = AspenClient.get();
        FogModule fog = client == null ? null : client.fog();
        // Fog is altered only for camera state field_27888, with no blindness or darkness effect,
        // in a dimension the module removes fog from.
        if (fog != null && camera.method_19334() == class_5636.field_27888
                && !effectFog(camera)
                && fog.removes(level.method_27983())) {
            // Float.MAX_VALUE for both start and end puts the fog beyond any render distance.
            envStart = envEnd = Float.MAX_VALUE;
            // With keepEdgeFade on, the sky distances pass through unchanged.
            if (!fog.keepEdgeFade.get()) {
                skyStart = skyEnd = Float.MAX_VALUE;
            }
        }
        // Cloud distances always pass through unchanged.
        original.call(self, buffer, buf, c, envStart, envEnd, skyStart, skyEnd, cloudStart, cloudEnd);
    }

    /** Blindness and darkness keep their own fog. */
    private static boolean effectFog(class_4184 camera) {
        // A camera entity that is not living never counts as having effect fog.
        return camera.method_19331() instanceof class_1309 living
                && (living.method_6059(class_1294.field_5919)
                || living.method_6059(class_1294.field_38092));
    }
}
