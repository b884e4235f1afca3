/*
 * Shows the live entity count as a HUD value and rebuilds the text only when the count differs
 * from the one seen on the previous call.
 */
package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

// Live entity count, cached to change-detection to avoid string churn.
public final class EntityCountWidget extends TextHudWidget {

    /**
     * Starting at -1 means the first call with any count of 0 or more formats a fresh string.
     */
    private int last = -1;
    private String text = "0";

    public EntityCountWidget() {
        super(builder("performance.entities", ModuleCategory.PERFORMANCE),
            HudLayout.Anchor.TOP_RIGHT, -4, 60);
    }

    @Override protected String label() { return "ENTITIES"; }

    @Override protected String value(HudContext ctx) {
        // Outside a live context the count reads as 0, which matches the initial text.
        int n = ctx.live() ? ctx.mc.field_1687.method_18120() : 0;
        if (n != last) { last = n; text = Integer.toString(n); }
        return text;
    }
}
