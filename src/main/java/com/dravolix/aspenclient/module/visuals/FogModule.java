package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * Switches fog rendering off per dimension, keyed off the dimension the camera is in.
 */
public final class FogModule extends Module {

    /** Fog distance large enough to be invisible. */
    public static final float FAR = Float.MAX_VALUE;

    public final BooleanSetting overworld = add(new BooleanSetting("overworld", true));
    public final BooleanSetting nether = add(new BooleanSetting("nether", true));
    public final BooleanSetting end = add(new BooleanSetting("end", false));

    /** When fog is removed, still keep the short edge fade at the render-distance border. */
    public final BooleanSetting keepEdgeFade = add(new BooleanSetting("keepEdgeFade", false));

    public FogModule() {
        super(builder("visuals.fog", ModuleCategory.VISUALS).withToggleKey());
    }

    /** Whether fog should be suppressed for this dimension right now. */
    public boolean removes(final class_5321<class_1937> dimension) {
        // Disabled always keeps fog, whatever the per-dimension toggles say.
        if (!isEnabled()) {
            return false;
        }
        // Only these two keys are matched; every other dimension key, including a null one, falls
        // through to the overworld setting.
        if (class_1937.field_25180.equals(dimension)) {
            return nether.get();
        }
        if (class_1937.field_25181.equals(dimension)) {
            return end.get();
        }
        return overworld.get();
    }
}
