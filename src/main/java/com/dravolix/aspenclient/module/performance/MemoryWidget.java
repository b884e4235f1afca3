/*
 * Reports JVM heap use in whole MB as a HUD value, recomputing the text at most once per 500 ms of
 * ctx.nowMs() and returning the cached string between samples.
 */
package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

// JVM heap usage, cached and resampled every ~0.5s.
public final class MemoryWidget extends TextHudWidget {

    public final BooleanSetting showPercent = add(new BooleanSetting("showPercent", true));

    /**
     * -1 forces a sample on the first call.
     */
    private long lastSample = -1L;
    private String text = "";

    public MemoryWidget() {
        super(builder("performance.memory", ModuleCategory.PERFORMANCE),
            HudLayout.Anchor.TOP_RIGHT, -4, 44);
    }

    @Override protected String label() { return "MEM"; }

    @Override protected String value(HudContext ctx) {
        if (lastSample < 0 || ctx.nowMs() - lastSample >= 500) {
            lastSample = ctx.nowMs();
            Runtime rt = Runtime.getRuntime();
            // Shifting right by 20 divides bytes by 1,048,576 and drops the remainder, so
            // 805,306,368 bytes gives 768.
            long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
            long max = rt.maxMemory() >> 20;
            text = used + " / " + max + " MB"
                + (showPercent.get() ? "  " + Math.round(100.0 * used / Math.max(1, max)) + "%" : "");
        }
        return text;
    }
}
