package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.ui.theme.Theme;

/** Colour-theme switcher. Always on; applies the chosen preset/opacity to
 *  {@link Theme} on initialisation, on reset and whenever a setting changes. */
public final class ThemeModule extends Module {

    public final EnumSetting<Theme.Preset> preset = add(new EnumSetting<>("preset", Theme.Preset.GRAPHITE));
    /**
     * Values are passed in order as default 0.96, then 0.70, 1.0 and 0.02. apply() reads the value
     * through getFloat().
     */
    public final NumberSetting panelOpacity = add(new NumberSetting("panelOpacity", 0.96, 0.70, 1.0, 0.02));

    public ThemeModule() {
        super(builder("visuals.theme", ModuleCategory.VISUALS).alwaysOn());
        // Each listener re-applies the preset and the opacity together, so changing either one
        // keeps the palette consistent.
        preset.addListener(s -> apply());
        panelOpacity.addListener(s -> apply());
    }

    @Override protected void onInitialize() { apply(); }

    @Override public void resetToDefaults() {
        // The settings are restored first, so apply() installs the restored preset and opacity.
        super.resetToDefaults();
        apply();
    }

    /** Installs the chosen theme as the active palette. */
    public void apply() {
        Theme.applyPreset(preset.get(), panelOpacity.getFloat());
    }
}
