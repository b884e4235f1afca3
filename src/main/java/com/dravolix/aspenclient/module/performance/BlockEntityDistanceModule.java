/*
 * Lets rendering code skip block entities farther than maxDistance from the camera and keeps a
 * running count of those skips. Only shouldRender changes that count, skippedTotal reads it, and
 * nothing resets it.
 */
package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_2338;
import net.minecraft.class_243;

// Skips block entities that are beyond a configurable distance from the camera.
public final class BlockEntityDistanceModule extends Module {

    public final NumberSetting maxDistance = add(new NumberSetting("maxDistance", 32.0, 8.0, 64.0, 1.0));

    private int skipped;

    public BlockEntityDistanceModule() {
        super(builder("performance.block_entity_distance", ModuleCategory.PERFORMANCE));
    }

    public int skippedTotal() {
        return skipped;
    }

    // True -> the block entity should be rendered.
    public boolean shouldRender(class_2338 pos, class_243 camera) {
        if (!isEnabled() || camera == null) return true;
        double max = maxDistance.get().doubleValue();
        // The method_19770 result is compared against max squared, so the default of 32 gives a
        // threshold of 1024. A disabled module or a null camera returns true earlier and is not
        // counted.
        if (pos.method_19770(camera) > max * max) {
            skipped++;
            return false;
        }
        return true;
    }
}
