/*
 * Shows a SPRINT label with one of three states (Sprinting, Toggled or Off), coloured with the
 * theme accent unless the state is Off.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

public final class SprintWidget extends TextHudWidget {
    public final BooleanSetting showWhenOff = add(new BooleanSetting("showWhenOff", true));
    private String text = "Off";

    public SprintWidget() { super(builder("hud.sprint_state", ModuleCategory.HUD),
            HudLayout.Anchor.TOP_LEFT, 4, 84); }

    /**
     * Outside a live context it returns Sprinting as a sample value; otherwise the first check
     * that passes picks the state.
     */
    private String state(HudContext ctx) {
        if (!ctx.live()) return "Sprinting";
        if (ctx.mc.field_1724.method_5624()) return "Sprinting";
        if (ctx.mc.field_1690.method_42450().method_41753() && ctx.mc.field_1690.field_1867.method_1434()) return "Toggled";
        return "Off";
    }

    @Override public boolean visible(HudContext ctx) {
        // The preview always shows the widget; in game an Off state hides it unless showWhenOff is
        // set.
        return ctx.preview() || showWhenOff.get() || !"Off".equals(state(ctx));
    }
    @Override protected String label() { return "SPRINT"; }
    @Override protected String value(HudContext ctx) { text = state(ctx); return text; }
    /**
     * Reads the text cached by value, so it relies on value running first in the same frame.
     */
    @Override protected int valueColour(HudContext ctx) {
        return "Off".equals(text) ? textColour.argb() : ctx.theme.accent();
    }
}
