package com.dravolix.aspenclient.module;

import java.util.Locale;

/** Module groupings used by the configuration menu. */
public enum ModuleCategory {
    COMBAT, CLICKS, HUD, MOVEMENT, VISUALS, PERFORMANCE, GENERAL;

    /** Translation key for the category's display name. */
    public String translationKey() {
        // Locale.ROOT keeps the key fixed under any default locale. For example, HUD always gives
        // "aspenclient.category.hud".
        return "aspenclient.category." + name().toLowerCase(Locale.ROOT);
    }
}
