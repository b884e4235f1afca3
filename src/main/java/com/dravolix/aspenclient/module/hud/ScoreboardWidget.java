package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudRenderer;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;

import java.util.function.Supplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The vanilla sidebar scoreboard, moved to the HUD anchor.
 *
 * <p>While the vanilla sidebar draws, the pixels it paints are measured
 * ({@link #capture}) and, when the widget has been moved or scaled, the draw is
 * re-issued under a scale-and-translate at the anchor ({@link #renderVanilla}).
 * The preview draws a generic stand-in instead, so the element can be
 * repositioned while no live scoreboard is on screen.
 *
 * <p>The {@link #natural} rectangle reported here is the measured footprint of
 * the vanilla sidebar.
 */
public final class ScoreboardWidget extends HudWidget {

    /** Stand-in size used until the vanilla sidebar has been measured. */
    private static final int PLACEHOLDER_W = 96;
    private static final int PLACEHOLDER_H = 64;
    /** How long the vanilla sidebar counts as live after its last frame. */
    private static final long LIVE_MS = 500;

    /**
     * Until attach is called this yields null, so renderVanilla draws the sidebar untouched at its
     * natural place.
     */
    private Supplier<HudRenderer> hud = () -> null;

    /**
     * The vanilla element's draw call, re-run inside a capture so its bounds are
     * measured and, when the widget has moved, inside the scale-and-translate that
     * carries it to the anchor.
     */
    @FunctionalInterface
    public interface VanillaElement {
        void draw(class_332 g, class_9779 tickCounter);
    }

    /** Scratch bounds for the in-progress capture. */
    private boolean capturing;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    /**
     * Last captured natural rectangle: {@code [x, y, width, height]}. Only
     * meaningful while {@link #known} is true.
     */
    private final int[] natural = new int[4];
    private boolean known;
    /** {@link class_156#method_658()} of the most recent measured frame, or -1. */
    private long seenAt = -1L;

    private class_2561 placeholder;

    public ScoreboardWidget() {
        super(builder("hud.scoreboard", ModuleCategory.HUD)
                .enabledByDefault(), HudLayout.Anchor.MIDDLE_RIGHT, 0, 0);
        // The vanilla sidebar supplies its own background, so a chip panel would
        // double it.
        hideChipBackgroundSettings();
        // The vanilla sidebar paints its own glyphs; there is no text to colour.
        textColour.markHidden();
    }

    public void attach(Supplier<HudRenderer> hud) {
        this.hud = hud;
    }

    /**
     * Expands the capture to cover the given screen rectangle. A no-op outside a
     * capture.
     */
    public void capture(int x0, int y0, int x1, int y1) {
        // A capture call from outside measure is ignored, so only pixels drawn during the wrapped
        // draw widen the bounds.
        if (!capturing) return;
        minX = Math.min(minX, Math.min(x0, x1));
        minY = Math.min(minY, Math.min(y0, y1));
        maxX = Math.max(maxX, Math.max(x0, x1));
        maxY = Math.max(maxY, Math.max(y0, y1));
    }

    /** Whether the vanilla sidebar is currently on screen. */
    public boolean live() {
        // Live means a measurement exists and the last non-empty frame was under 500 ms ago. For
        // example, a frame measured at 1000 counts as live until 1499.
        return known && seenAt >= 0
                && class_156.method_658() - seenAt < LIVE_MS;
    }

    /** The captured natural rectangle. */
    public int[] natural() {
        return natural;
    }

    /**
     * Wraps one vanilla element draw: re-issues it transformed when the widget has
     * moved or resized, otherwise draws it untouched at its natural place. Either
     * way the call runs inside a capture so the bounds stay current.
     */
    public void renderVanilla(class_332 g, class_9779 tickCounter, VanillaElement original) {
        // The transform needs a measurement because it shifts by the natural origin. Before the
        // first non-empty frame the sidebar is drawn untouched.
        boolean transform = isEnabled() && known
                && (!atDefaultPosition() || scale.get().doubleValue() != 1.0);
        HudRenderer hr = hud.get();

        if (!transform || hr == null) {
            measure(g, tickCounter, original);
            return;
        }

        int[] r = hr.bounds(this, g.method_51421(), g.method_51443());
        float s = scale.getFloat();
        g.method_51448().pushMatrix();
        // The order matters: move to the anchor, scale, then shift the natural origin to 0,0. With
        // natural x 300, anchor x 200 and scale 0.5, a pixel at 310 lands at 200 + (310 - 300) *
        // 0.5 = 205.
        g.method_51448().translate(r[0], r[1]);
        g.method_51448().scale(s, s);
        g.method_51448().translate(-natural[0], -natural[1]);
        measure(g, tickCounter, original);
        g.method_51448().popMatrix();
    }

    private void measure(class_332 g, class_9779 tickCounter, VanillaElement original) {
        capturing = true;
        // These sentinels let the first capture set the bounds. If nothing is captured they stay
        // inverted, and the check below rejects the frame.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        try {
            original.draw(g, tickCounter);
        } finally {
            // Reset in finally so a throwing draw cannot leave later capture calls widening stale
            // bounds.
            capturing = false;
        }

        // Keep the last good measurement when a frame paints nothing.
        if (maxX > minX && maxY > minY) {
            natural[0] = minX;
            natural[1] = minY;
            natural[2] = maxX - minX;
            natural[3] = maxY - minY;
            known = true;
            seenAt = class_156.method_658();
        }
    }

    @Override
    public boolean drawsOwnBackground() {
        // The vanilla sidebar and the stand-in paint their own backdrop.
        return true;
    }

    @Override
    public int contentWidth(HudContext ctx) {
        return known ? natural[2] : PLACEHOLDER_W;
    }

    @Override
    public int contentHeight(HudContext ctx) {
        return known ? natural[3] : PLACEHOLDER_H;
    }

    @Override
    public boolean vanillaPosition(HudContext ctx, int w, int h, int sw, int sh, int[] out) {
        if (!known) return false;
        // Right edge aligned with the natural right edge and vertical centre on the natural
        // centre. With natural [300, 100, 80, 60], w 40 and h 30, this gives x 340 and y 100 + 30
        // - 15 = 115.
        out[0] = natural[0] + natural[2] - w;
        out[1] = natural[1] + natural[3] / 2 - h / 2;
        return true;
    }

    @Override
    public boolean visible(HudContext ctx) {
        // The stand-in shows only in the preview, and only while no live
        // vanilla sidebar has been seen recently.
        return ctx.preview() && !live();
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        // Only reached while previewing, so this is the generic stand-in: a dark
        // sidebar with a title strip and a few dummy lines.
        int w = contentWidth(ctx);
        int h = contentHeight(ctx);

        // Title strip and body.
        UiDraw.rect(g, 0, 0, w, 10, 0x66000000);
        // The body fills the height below the 10 px strip: 54 px with the 64 px placeholder.
        UiDraw.rect(g, 0, 10, w, h - 10, 0x4D000000);

        // Created once and reused on every preview frame.
        if (placeholder == null)
            placeholder = ctx.text.of("Scoreboard", UiText.Weight.MEDIUM);
        g.method_51439(ctx.text.font(), placeholder,
                (w - ctx.text.width(placeholder)) / 2, 1, DEFAULT_TEXT, false);

        for (int i = 0; i < 5; i++) {
            // Rows are 9 px apart, from y 15 to 51. The last row ends at 56, inside the 64 px
            // placeholder. Bar widths i*13 % 30 + 40 give 40, 53, 66, 49 and 62.
            int y = 15 + i * 9;
            UiDraw.rect(g, 4, y, 40 + (i * 13 % 30), 5, 0x40FFFFFF);
            UiDraw.rect(g, w - 10, y, 6, 5, 0x66FF5555);
        }
    }
}
