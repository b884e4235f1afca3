/*
 * Plays a short shield-shattering animation below the screen centre when the tracker reports a
 * broken shield. onShieldBroken calls flash, which stamps shownAt and counts the showing.
 * renderOverlay turns the elapsed time into a progress t in [0, 1] and hands it to draw, which
 * also drives the looping settings preview. animating exposes the same time window so another
 * readout sharing the column can stay hidden, and onWorldLeave cancels any effect in progress.
 */
package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudOverlay;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.service.ShieldTracker;
import com.dravolix.aspenclient.ui.component.ModulePreview;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class ShieldBreakModule
        extends Module
        implements HudOverlay, ModulePreview, ShieldTracker.Listener {

    public final NumberSetting size =
            add(new NumberSetting("size", 2, 1, 8, 1));

    public final NumberSetting offsetY =
            add(new NumberSetting("offsetY", 22, 4, 120, 1));

    public final NumberSetting durationMs =
            add(new NumberSetting("durationMs", 800, 300, 2000, 50));

    public final ColourSetting colour =
            add(new ColourSetting("colour", 0xFFFFFFFF, true));

    public final ColourSetting crackColour =
            add(new ColourSetting("crackColour", 0xFFFF6B6B, true));

    /**
     * Consulted only for how much room the elytra indicator takes below the centre.
     */
    private final ElytraIndicatorModule elytra;

    /**
     * -1 means idle; otherwise the time of the last break.
     */
    private long shownAt = -1L;
    /**
     * Survives world changes, since onWorldLeave resets only shownAt.
     */
    private int shown;

    public ShieldBreakModule(ElytraIndicatorModule elytra) {
        super(builder("combat.shield_break", ModuleCategory.COMBAT)
                .withToggleKey());

        this.elytra = elytra;
    }

    /* ------------------------------------------------------------- */
    /* Tracker event                                               */
    /* ------------------------------------------------------------- */

    @Override
    public void onShieldBroken(
            class_1309 target,
            long nowMs,
            int cooldownTicks
    ) {
        // Breaks while disabled are dropped, so re-enabling mid-cooldown shows nothing until the
        // next break.
        if (isEnabled()) {
            flash(nowMs);
        }
    }

    /**
     * True while the effect is playing — the cooldown readout stays hidden
     * meanwhile so the two never draw over each other.
     */
    public boolean animating(long nowMs) {
        // Unlike renderOverlay, this does not clear shownAt on expiry; the comparison is
        // inclusive, so at exactly durationMs it still reports true, matching renderOverlay, which
        // also still draws then.
        return isEnabled()
                && shownAt >= 0
                && (nowMs - shownAt) <= durationMs.getFloat();
    }

    public void flash(long nowMs) {
        // No isEnabled check here, so a direct call restarts the effect and counts it even while
        // the module is off.
        shownAt = nowMs;
        shown++;
    }

    /** Times the effect has shown. */
    public int shownCount() {
        return shown;
    }

    @Override
    protected void onWorldLeave() {
        shownAt = -1L;
    }

    /* ------------------------------------------------------------- */
    /* Overlay                                                     */
    /* ------------------------------------------------------------- */

    @Override
    public void renderOverlay(
            class_332 graphics,
            HudContext ctx,
            int screenW,
            int screenH
    ) {
        if (!isEnabled() || shownAt < 0) {
            return;
        }

        long age = ctx.nowMs() - shownAt;
        // Clearing shownAt lets later frames exit at the first check.
        if (age > durationMs.getFloat()) {
            shownAt = -1;
            return;
        }

        int scale = ctx.mc.method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1f / scale, 1f / scale);

        // Sit below the elytra indicator when it needs more room than offsetY.
        int below = Math.max(
                offsetY.getInt(),
                elytra.occupiedBelow(ctx.mc)
                        + 4 * size.getInt());

        // The vertical offset is, for example, max(22, 30 + 4 * 2) = 38 for size 2 with an elytra
        // indicator reporting 30. Progress is age over durationMs, which is at most 1 here because
        // longer ages returned above.
        draw(
                graphics,
                ctx.mc.method_22683().method_4489() / 2,
                ctx.mc.method_22683().method_4506() / 2 + below,
                age / durationMs.getFloat()
        );

        graphics.method_51448().popMatrix();
    }

    /**
     * One frame of the burst at {@code t} in [0, 1]: fast scale pop on
     * the way in, the halves splitting apart and falling, a crack down
     * the middle, and a fade to nothing.
     */
    public void draw(class_332 graphics, int cx, int top, float t) {
        // px is the side of one icon pixel, so every length in draw grows with the size setting.
        int px = size.getInt();
        String[] icon = PixelIcon.SHIELD;
        int cols = PixelIcon.width(icon);
        int rows = PixelIcon.height(icon);
        // The columns are cut at half and half + 1, so the centre column is drawn apart from the
        // two halves and can vanish on its own.
        int half = cols / 2;

        // Pop: 0.6 -> 1.15 -> 1.0 over the first quarter of the effect.
        float pop = t < 0.15f
                ? class_3532.method_16439(t / 0.15f, 0.6f, 1.15f)
                : t < 0.25f ? class_3532.method_16439((t - 0.15f) / 0.1f, 1.15f, 1f)
                : 1f;
        // The halves hold still for the first 35%, then split apart.
        float split = t < 0.35f ? 0f : (t - 0.35f) / 0.65f;
        // Alpha holds at 1 until t = 0.6, then falls linearly to 0 at t = 1; t = 0.8 gives 0.5.
        float alpha = t < 0.6f ? 1f : 1f - (t - 0.6f) / 0.4f;
        int argb = Theme.withAlpha(colour.argb(), alpha);
        // The crack is hidden for the first 15%, fully visible until the split starts, then fades
        // twice as fast as split grows, reaching 0 at split 0.5, which is t = 0.675.
        float crackAlpha = t < 0.15f
                ? 0f
                : alpha * Math.max(0f, 1f - split * 2f);

        graphics.method_51448().pushMatrix();
        // Translating to the icon's vertical middle before scaling makes pop grow and shrink the
        // icon about its centre rather than its top edge.
        graphics.method_51448().translate(cx, top + rows * px / 2f);
        graphics.method_51448().scale(pop, pop);

        int w = cols * px;
        int y0 = -rows * px / 2;
        // dx grows linearly and dy quadratically with split, giving an outward slide and an
        // accelerating fall; at split 1 with px 2, dx is 8 and dy is 10.
        int dx = Math.round(split * 4f * px);
        int dy = Math.round(split * split * 5f * px);

        // The two halves slide outward and fall.
        PixelIcon.draw(graphics, icon, 0, half,
                -w / 2 - dx, y0 + dy, px, argb);
        // The right half starts one column past the centre, so the centre slot is left empty once
        // the halves part.
        PixelIcon.draw(graphics, icon, half + 1, cols,
                -w / 2 + (half + 1) * px + dx, y0 + dy, px, argb);

        // The centre column shows only until the split starts.
        if (split == 0f) {
            PixelIcon.draw(graphics, icon, half, half + 1,
                    -w / 2 + half * px, y0, px, argb);
        }

        // The crack down the middle fades as the halves separate.
        if (crackAlpha > 0f) {
            int crack = Theme.withAlpha(crackColour.argb(), crackAlpha);
            // Each CRACK_X entry is a column offset from half for one row, so the crack is one px
            // square per icon row.
            for (int row = 0; row < PixelIcon.CRACK_X.length; row++) {
                UiDraw.rect(graphics,
                        -w / 2 + (half + PixelIcon.CRACK_X[row]) * px,
                        y0 + row * px, px, px, crack);
            }
        }

        graphics.method_51448().popMatrix();
    }

    @Override
    public int previewHeight() {
        return 50;
    }

    @Override
    public void renderPreview(
            class_332 graphics,
            int x,
            int y,
            int width,
            int height
    ) {
        // Loop the burst continuously with a short pause between breaks.
        long cycle = (long) durationMs.getFloat() + 500;
        // The value of class_156.method_658() modulo cycle is the position in the loop. Dividing
        // by durationMs makes t pass 1 in the last 500 of each cycle, and min holds it at 1, the
        // fully faded frame, for that pause; with 800 ms, position 1000 gives t = 1.
        float t = Math.min(
                1f,
                class_156.method_658() % cycle / durationMs.getFloat()
        );

        int scale = class_310.method_1551().method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        // Translating before scaling anchors the icon at the preview box's horizontal centre in
        // the outer units, which is why draw gets cx and top of 0.
        graphics.method_51448().translate(x + width / 2f, y + 6);
        graphics.method_51448().scale(1f / scale, 1f / scale);
        draw(graphics, 0, 0, t);
        graphics.method_51448().popMatrix();
    }
}
