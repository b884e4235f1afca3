/*
 * Draws a short-lived crosshair hit marker. When the module is enabled, onHit stores the hit time
 * in shownAt and counts the hit. renderOverlay then draws four diagonal arms around the centre
 * that fade out linearly over durationMs. shownAt is the only state the two share: -1 means
 * nothing is showing, and renderOverlay sets it back to -1 once the marker outlives its duration.
 * flash sets shownAt without counting a hit or checking isEnabled.
 */
package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudOverlay;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.HitTracker;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_1309;
import net.minecraft.class_332;

public final class HitMarkerModule
        extends Module
        implements HudOverlay, HitTracker.Listener {

    public final ColourSetting colour = add(new ColourSetting("colour", 0xFFFFFFFF, true));
    public final NumberSetting size = add(new NumberSetting("size", 6, 2, 16, 1));
    public final NumberSetting gap = add(new NumberSetting("gap", 5, 0, 16, 1));
    public final NumberSetting thickness = add(new NumberSetting("thickness", 2, 1, 4, 1));
    public final NumberSetting durationMs = add(new NumberSetting("durationMs", 300, 100, 1000, 50));

    /**
     * Time of the latest hit, or -1 when idle; it is compared against ctx.nowMs(), so both must
     * come from the same clock.
     */
    private long shownAt = -1L;

    /**
     * Counts hits received while enabled; nothing in this class resets it.
     */
    private int hits;

    public HitMarkerModule() {
        super(builder("combat.hit_marker", ModuleCategory.COMBAT)
                .withToggleKey());
    }

    public int hits() {
        return hits;
    }

    @Override
    public void onHit(class_1309 target, long nowMs) {
        // Hits arriving while disabled are ignored entirely, so neither the marker nor the count
        // changes.
        if (isEnabled()) { shownAt = nowMs; hits++; }
    }

    public void flash(long nowMs) {
        shownAt = nowMs;
    }

    @Override
    public void renderOverlay(class_332 graphics,
                              HudContext ctx,
                              int screenW,
                              int screenH) {
        if (!isEnabled() || shownAt < 0) return;

        long age = ctx.nowMs() - shownAt;
        float life = durationMs.getFloat();
        // Expiry is checked here rather than at hit time, so the marker clears on the first frame
        // past durationMs; with 300 ms, an age of 301 clears shownAt and draws nothing.
        if (age > life) {
            shownAt = -1;
            return;
        }

        // Fade out linearly over the marker's life.
        float alpha = 1f - (age / life);

        // Scaling by 1/scale means every coordinate and length below is measured in units scale
        // times smaller than the surrounding ones; the push must be matched by the pop after the
        // loop.
        int scale = ctx.mc.method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1f / scale, 1f / scale);

        int cx = ctx.mc.method_22683().method_4489() / 2;
        int cy = ctx.mc.method_22683().method_4506() / 2;
        int s = size.getInt();
        int gp = gap.getInt();
        int t = thickness.getInt();
        int argb = Theme.withAlpha(colour.argb(), alpha);

        // Each pass draws one t-by-t square per diagonal at distance d = gap + i, so the arms run
        // from gap to gap + size - 1; with gap 5, size 6 and thickness 2, the top-left squares'
        // left edges sit 7 through 12 units left of cx.
        for (int i = 0; i < s; i++) {
            int d = gp + i;
            UiDraw.rect(graphics, cx - d - t, cy - d - t, t, t, argb); // top-left
            UiDraw.rect(graphics, cx + d,     cy - d - t, t, t, argb); // top-right
            UiDraw.rect(graphics, cx - d - t, cy + d,     t, t, argb); // bottom-left
            UiDraw.rect(graphics, cx + d,     cy + d,     t, t, argb); // bottom-right
        }
        graphics.method_51448().popMatrix();
    }
}
