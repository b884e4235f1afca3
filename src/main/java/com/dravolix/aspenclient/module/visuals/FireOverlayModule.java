package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_4587;

/**
 * Adjusts vanilla's fire sprite while it burns, making it smaller, lower and fainter so it
 * stops blocking the view — or hides it entirely.
 */
public final class FireOverlayModule extends Module {

    /** Vanilla's alpha for the fire overlay. */
    public static final float VANILLA_ALPHA = 0.9F;

    public final BooleanSetting hide = add(new BooleanSetting("hide", false));
    public final NumberSetting size = add(new NumberSetting("size", 60.0, 10.0, 100.0, 5.0));
    public final NumberSetting lower = add(new NumberSetting("lower", 20.0, 0.0, 80.0, 5.0));
    public final NumberSetting opacity = add(new NumberSetting("opacity", 90.0, 10.0, 100.0, 5.0));

    public FireOverlayModule() {
        super(builder("visuals.fire_overlay", ModuleCategory.VISUALS));
    }

    /** Should the fire sprite be skipped entirely. */
    public boolean hidden() {
        // Hide only counts while enabled, so turning the module off shows the fire again even with
        // hide set.
        return isEnabled() && hide.get();
    }

    // Y of the fire sprite's bottom edge in pose space; scaling pivots about it so the
    // bottom stays in place.
    private static final float BOTTOM = (float) (-0.5 * Math.tan(Math.toRadians(35.0)));
    /**
     * BOTTOM is negative: tan(35°) ≈ 0.700, so BOTTOM ≈ -0.350 and SCREEN_HEIGHT ≈ 0.700, twice
     * the distance from the origin to the bottom edge.
     */
    private static final float SCREEN_HEIGHT = -2.0F * BOTTOM;

    /**
     * Scales the sprite about its bottom edge, then lowers it by a fraction of the screen
     * height. Does nothing while disabled.
     */
    public void apply(final class_4587 pose) {
        if (!isEnabled()) {
            return;
        }
        // lower: fraction of the screen height to drop the sprite by.
        float s = (float) (size.get() / 100.0D);
        // Example: lower 20 gives down = 0.20 × 0.700 ≈ 0.140; size 60 gives s = 0.6.
        float down = (float) (lower.get() / 100.0D) * SCREEN_HEIGHT;
        // Scale about the bottom edge, shifted down by `down`.
        pose.method_46416(0.0F, BOTTOM - down, 0.0F);
        pose.method_22905(s, s, 1.0F);
        pose.method_46416(0.0F, -BOTTOM, 0.0F);
    }

    /**
     * The alpha to blend the fire sprite with. While enabled this REPLACES the fire
     * overlay's blend alpha; while disabled it passes {@code vanilla} through untouched.
     */
    public float alpha(final float vanilla) {
        // Default opacity 90 gives 0.9, the same as VANILLA_ALPHA. The 10–100 range keeps the
        // sprite visible; hiding goes through hide instead.
        return isEnabled()
                ? (float) (opacity.get() / 100.0D)
                : vanilla;
    }
}
