package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_4063;

/** Sets the cloud layer mode from config. */
public final class CloudsModule extends Module {

    /** Mirrors the vanilla cloud status values this module can set. */
    public enum Clouds {
        OFF, FAST, FANCY
    }

    /**
     * Defaults to OFF, so enabling the module without touching the setting applies OFF at once.
     */
    public final EnumSetting<Clouds> clouds = add(new EnumSetting<>("clouds", Clouds.OFF));

    public CloudsModule() {
        super(builder("visuals.clouds", ModuleCategory.VISUALS).withToggleKey());
    }

    /**
     * The cloud status to render with. While enabled it REPLACES vanilla's —
     * whatever the user set under Video Settings → Clouds is ignored. While
     * disabled the vanilla setting passes through untouched.
     */
    public class_4063 apply(final class_4063 vanilla) {
        // While disabled, the caller's value is returned exactly as given.
        if (!isEnabled()) {
            return vanilla;
        }
        // The switch covers every Clouds constant, so adding one without a case stops compiling.
        return switch (clouds.get()) {
            case OFF -> class_4063.field_18162;
            case FAST -> class_4063.field_18163;
            case FANCY -> class_4063.field_18164;
        };
    }
}
