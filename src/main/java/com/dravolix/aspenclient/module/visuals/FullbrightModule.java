package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

/** Brightens the world by raising the night-vision strength and the gamma. */
public final class FullbrightModule extends Module {

    /**
     * 0–100, how bright the world becomes (maps onto the night-vision strength). 100 is
     * fully bright and the default, so toggling on gives an immediate visible result.
     */
    public final NumberSetting brightness = add(new NumberSetting("brightness", 100.0, 0.0, 100.0, 5.0));
    /** 0–500%, extra gamma added on top of the vanilla value. */
    public final NumberSetting extraGamma = add(new NumberSetting("extraGamma", 0.0, 0.0, 500.0, 25.0));

    public FullbrightModule() {
        super(builder("visuals.fullbright", ModuleCategory.VISUALS).withToggleKey());
    }

    /**
     * The night-vision value the renderer uses. Raised to brightness/100 when enabled,
     * leaving the natural effect untouched when it's already brighter; returned unchanged
     * when disabled.
     */
    public float nightVision(final float vanilla) {
        if (!isEnabled()) {
            return vanilla;
        }
        // max keeps a stronger natural effect: brightness 40 with vanilla 0.7 stays 0.7, while
        // brightness 100 always gives 1.0.
        return Math.max(vanilla, (float) (brightness.get() / 100.0D));
    }

    /** The renderer's gamma. Adds {@code extraGamma} when enabled. */
    public float gamma(final float vanilla) {
        if (!isEnabled()) {
            return vanilla;
        }
        // extraGamma 250 adds 2.5. There is no clamp here, so the result can go well above the
        // vanilla range.
        return vanilla + (float) (extraGamma.get() / 100.0D);
    }
}
