/*
 * Shows the current latency as a label and value pair. value resolves the latency on each call,
 * from the PingMonitor when measured is on and from the player's own entry on the connection
 * otherwise. It rebuilds its string only when the number changes. valueColour colours by the
 * cached last, so it follows the most recent value call.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.PingMonitor;

import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Live latency: green under 80 ms, amber under 150 ms, red beyond,
 * "--" offline. The measured value from the ping monitor is preferred;
 * the player list entry is the fallback.
 */
public final class PingWidget extends TextHudWidget {
    private static final int GOOD = 0xFF7EE787;

    public final BooleanSetting colourByLatency = add(new BooleanSetting("colourByLatency", true));
    public final BooleanSetting measured = add(new BooleanSetting("measured", true));

    private final PingMonitor monitor;
    /**
     * Starts at MIN_VALUE so the first result differs and rebuilds text; a first result of -1
     * rebuilds the same "--" it started with.
     */
    private int last = Integer.MIN_VALUE;
    private String text = "--";

    public PingWidget(PingMonitor monitor) {
        super(builder("hud.ping", ModuleCategory.HUD).enabledByDefault(), HudLayout.Anchor.TOP_LEFT, 4, 20);
        this.monitor = monitor;
    }

    @Override
    protected String label() {
        return "PING";
    }

    private int latency(HudContext ctx) {
        // -1 means no reading: returned when not live, and later when neither source yields a
        // number.
        if (!ctx.live())
            return -1;
        // A negative monitor result, or measured being off, falls through to the connection's
        // entry.
        int real = measured.get() ? monitor.latency() : -1;
        if (real >= 0)
            return real;
        class_634 connection = ctx.mc.method_1562();
        class_640 info = connection == null ? null
                : connection.method_2871(ctx.mc.field_1724.method_5667());
        return info == null ? -1 : info.method_2959();
    }

    @Override
    protected String value(HudContext ctx) {
        int ms = latency(ctx);
        if (ms != last) {
            last = ms;
            text = ms < 0 ? "--" : ms + " ms";
        }
        return text;
    }

    @Override
    protected int valueColour(HudContext ctx) {
        if (!colourByLatency.get() || last < 0)
            return textColour.argb();
        // Under 80 ms gives GOOD, 80 to 149 the middle colour, 150 and above the last colour.
        return last < 80 ? GOOD : last < 150 ? 0xFFF2CC60 : 0xFFFF6B6B;
    }
}
