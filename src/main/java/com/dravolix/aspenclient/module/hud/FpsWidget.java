/*
 * Shows the frame count from ctx.mc.method_47599 and caches its string, converting again only when
 * the number differs from the last call.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

/** The frames-per-second readout. */
public final class FpsWidget extends TextHudWidget {

    /**
     * Starts at -1, so any first reading other than -1 replaces the empty text.
     */
    private int last = -1;
    private String text = "";

    public FpsWidget() {
        super(builder("hud.fps", ModuleCategory.HUD).enabledByDefault(), HudLayout.Anchor.TOP_LEFT, 4, 4);
    }

    @Override
    protected String label() {
        return "FPS";
    }

    @Override
    protected String value(HudContext ctx) {
        // Read even outside live play, since no ctx.live() check is made here.
        int fps = ctx.mc.method_47599();
        if (fps != last) {
            last = fps;
            text = Integer.toString(fps);
        }
        return text;
    }
}
