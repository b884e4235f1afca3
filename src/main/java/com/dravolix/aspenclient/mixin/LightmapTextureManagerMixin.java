/*
 * Routes three values of the lightmap update through the fullbright module: the first night-vision
 * effect check, the night-vision strength and the gamma option's value. The effect check records
 * in a field whether the effect is really present, and the strength wrapper reads that field, so
 * it relies on the check having run earlier in the same update. Whenever no client or module is
 * available, every hook returns the vanilla value.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.module.visuals.FullbrightModule;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/** Hands the lightmap's night-vision strength and gamma to the fullbright module. */
@Mixin(class_765.class)
abstract class LightmapTextureManagerMixin {
    /** Whether the player really has the night-vision effect in this update. */
    @Unique
    private boolean aspenclient$nightVision;

    /**
     * The first effect check in the update is the night-vision one; while fullbright is enabled
     * its branch is taken even with no effect.
     */
    @ModifyExpressionValue(
            method = "method_3313",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_746;method_6059(Lnet/minecraft/class_6880;)Z",
                    ordinal = 0))
    private boolean aspenclient$nightVisionBranch(boolean hasEffect) {
        // Stored before the override, so the strength wrapper can tell a real effect from a branch
        // forced by fullbright.
        aspenclient$nightVision = hasEffect;
        FullbrightModule fullbright = fullbright();
        return hasEffect || fullbright != null && fullbright.isEnabled();
    }

    /** The strength passes through the module; with no effect vanilla's is 0. */
    @WrapOperation(
            method = "method_3313",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F"))
    private float aspenclient$nightVisionStrength(
            class_1309 entity, float partialTick, Operation<Float> original) {
        // When the branch was only forced, the original strength call is skipped altogether.
        float vanilla = aspenclient$nightVision ? original.call(entity, partialTick) : 0.0F;
        FullbrightModule fullbright = fullbright();
        return fullbright == null ? vanilla : fullbright.nightVision(vanilla);
    }

    /** Only the gamma option's value passes through the module; other options are untouched. */
    @WrapOperation(
            method = "method_3313",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;"))
    private Object aspenclient$gamma(class_7172<?> option, Operation<Object> original) {
        Object value = original.call(option);
        FullbrightModule fullbright = fullbright();
        if (fullbright != null && value instanceof Double gamma
                && option == class_310.method_1551().field_1690.method_42473()) {
            // The module works in float, so its result is widened back to a boxed Double for the
            // caller.
            return (double) fullbright.gamma(gamma.floatValue());
        }
        return value;
    }

    @Unique
    private static FullbrightModule fullbright() {
        // Null-checked, so each hook falls back to vanilla whenever no client instance is
        // available.
        AspenClient client = AspenClient.get();
        return client == null ? null : client.fullbright();
    }
}
