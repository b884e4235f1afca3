/*
 * Before a particle is added, counts the current population and cancels the addition when the
 * particle limiter rejects that total; nothing is checked while the limiter is disabled.
 */
package com.dravolix.aspenclient.mixin;

import com.dravolix.aspenclient.AspenClient;

import java.util.Map;
import java.util.Queue;

import net.minecraft.class_11938;
import net.minecraft.class_3999;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Caps the global particle population before Minecraft adds another particle. */
@Mixin(class_702.class)
abstract class ParticleEngineMixin {

    @Shadow @Final private Map<class_3999, class_11938<?>> field_3830;
    @Shadow @Final private Queue<class_703> field_3836;

    @Inject(method = "method_3058", at = @At("HEAD"), cancellable = true, require = 0)
    private void aspenclient$limit(class_703 particle, CallbackInfo ci) {
        AspenClient client = AspenClient.get();
        if (client == null || !client.particleLimiter().isEnabled()) {
            return;
        }
        // The total is the shadowed queue's size plus each group's reported count, recomputed on
        // every add. For example, a queue of 10 and groups of 200 and 50 give 260, which is passed
        // to allow.
        int population = field_3836.size();
        for (class_11938<?> group : field_3830.values()) {
            population += group.method_74289();
        }
        if (!client.particleLimiter().allow(population)) {
            ci.cancel();
        }
    }
}
