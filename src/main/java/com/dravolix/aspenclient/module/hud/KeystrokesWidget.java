/*
 * Draws a WASD-style key panel whose keys ease between idle and pressed, with optional mouse,
 * space and sneak/sprint rows. update advances fade[] for each key from elapsed time, rebuilds
 * cached labels only when a bound-key name or the text mode changes, and refreshes the two CPS
 * captions from the shared CpsWidget only when a count changes. renderContent lays the rows top to
 * bottom and uses fade[] to blend each background and label colour. It reads labels and captions
 * from what update last cached. contentHeight must add the same optional rows, with the same
 * heights and gaps, so the box matches the drawing.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.module.clicks.CpsWidget;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_332;

/**
 * Keystrokes and mouse buttons: an inverted-T WASD cluster, a full-width
 * mouse row with live L/R CPS, a space bar, and optionally sneak/sprint.
 * Keys fade between their idle and pressed backgrounds, and each label
 * blends from {@code textColour} toward the on-press colour.
 */
public final class KeystrokesWidget extends HudWidget {
    /**
     * Pixel spacing between keys and between rows; contentWidth, contentHeight and renderContent
     * all use it, so the measured box and the drawn layout agree.
     */
    private static final int GAP = 2;

    // key ids, also the index into fade[]
    private static final int UP = 0;
    private static final int LEFT = 1;
    private static final int DOWN = 2;
    private static final int RIGHT = 3;
    private static final int ATTACK = 4;
    private static final int USE = 5;
    private static final int JUMP = 6;
    private static final int SNEAK = 7;
    private static final int SPRINT = 8;

    /**
     * Elapsed milliseconds that count as one full step of the fade; update divides frame time by
     * it to get the share of the remaining distance to close.
     */
    private static final float FADE_MS = 90f;

    /**
     * Side of one square key in pixels, from 12 to 28 in steps of 1; every row height is derived
     * from it.
     */
    public final NumberSetting keySize = add(new NumberSetting("keySize", 18.0, 12.0, 28.0, 1.0));
    public final BooleanSetting showMouse = add(new BooleanSetting("showMouse", true));
    public final BooleanSetting showCps = add(new BooleanSetting("showCps", true));
    public final BooleanSetting showSpace = add(new BooleanSetting("showSpace", true));
    public final BooleanSetting showSneakSprint = add(new BooleanSetting("showSneakSprint", false));
    public final BooleanSetting followAccent = add(new BooleanSetting("followAccent", true));
    public final ColourSetting pressedColour = add(new ColourSetting("pressedColour", 0xFF7CF5C4, false));

    private final CpsWidget cps;
    /**
     * Pressed amount per key, from 0 (idle) to 1 (pressed), indexed by the key ids above; nine
     * slots, one per id.
     */
    private final float[] fade = new float[9];
    /**
     * Last bound-key name per key; starts null, so the first update builds every label.
     */
    private final String[] boundName = new String[9];
    private final class_2561[] labels = new class_2561[9];
    /**
     * Last CPS value per mouse button, 0 for attack and 1 for use; the -1 start makes any other
     * first count build a caption.
     */
    private final int[] lastCps = {-1, -1};
    private final class_2561[] cpsText = new class_2561[2];
    /**
     * Time of the previous update; -1 means there is none, which makes the first step 1 so every
     * fade snaps straight to the current key state.
     */
    private long lastMs = -1;
    /**
     * Text mode seen on the previous update; a change forces every label and both CPS captions to
     * be restyled.
     */
    private boolean lastVanilla;

    /**
     * Keeps the CpsWidget only to read cps(ctx, button); starts anchored bottom-right at offset
     * -4, -4 and enabled by default.
     */
    public KeystrokesWidget(CpsWidget cps) {
        super(builder("hud.keystrokes", ModuleCategory.HUD).enabledByDefault(),
                HudLayout.Anchor.BOTTOM_RIGHT, -4, -4);
        this.cps = cps;
    }

    @Override
    public boolean drawsOwnBackground() {
        return true;
    }

    private int keySizePx() {
        return keySize.getInt();
    }

    private int mouseRowH() {
        return keySizePx();
    }

    private int spaceRowH() {
        // Half a key, at least 6 px.
        return Math.max(6, Math.round(keySizePx() * 0.5f));
    }

    /**
     * At the 12 px minimum, 12 * 0.7 = 8.4 rounds to 8, so the 10 px floor applies; at 18 px the
     * row is 13.
     */
    private int modifierRowH() {
        // 70% of a key, at least 10 px.
        return Math.max(10, Math.round(keySizePx() * 0.7f));
    }

    @Override
    public int contentWidth(HudContext ctx) {
        // Three keys plus two gaps, e.g. 18 * 3 + 2 * 2 = 58 px; the mouse, space and modifier
        // rows all span this width.
        return keySizePx() * 3 + GAP * 2;
    }

    @Override
    public int contentHeight(HudContext ctx) {
        // Two WASD rows with one gap between them; each enabled optional row adds its own leading
        // gap, as renderContent advances y. Defaults at 18 px: 38 + (2 + 18) + (2 + 9) = 69.
        int h = keySizePx() * 2 + GAP;
        if (showMouse.get())
            h += GAP + mouseRowH();
        if (showSpace.get())
            h += GAP + spaceRowH();
        if (showSneakSprint.get())
            h += GAP + modifierRowH();
        return h;
    }

    /**
     * Picks one binding field per key id; any id not matched above, SPRINT included, falls to the
     * default branch.
     */
    private static class_304 mapping(class_315 o, int key) {
        return switch (key) {
            case UP -> o.field_1894;
            case LEFT -> o.field_1913;
            case DOWN -> o.field_1881;
            case RIGHT -> o.field_1849;
            case ATTACK -> o.field_1886;
            case USE -> o.field_1904;
            case JUMP -> o.field_1903;
            case SNEAK -> o.field_1832;
            default -> o.field_1867;
        };
    }

    @Override
    public void update(HudContext ctx) {
        long now = ctx.nowMs();
        // Share of the remaining distance to close this frame, capped at 1. With 45 ms elapsed,
        // step is 0.5, so a fade at 0 goes to 0.5 and then 0.75 on the next equal frame. The first
        // call uses 1.
        float step = lastMs < 0 ? 1f : Math.min(1f, (now - lastMs) / FADE_MS);
        lastMs = now;
        boolean vanilla = ctx.text.isVanilla();
        class_315 o = ctx.mc.field_1690;
        for (int i = 0; i < fade.length; i++) {
            class_304 k = mapping(o, i);
            // In the editor preview every key counts as released, so previews show idle keys.
            boolean down = !ctx.preview() && k.method_1434();
            // Moves toward the target by step times the gap; since step is at most 1, the value
            // never overshoots 0 or 1.
            fade[i] += ((down ? 1f : 0f) - fade[i]) * step;
            // Label cache keyed on the bound key: a rebind or font switch
            // refreshes it, otherwise it is reused.
            String saved = k.method_1428();
            if (!saved.equals(boundName[i]) || vanilla != lastVanilla) {
                boundName[i] = saved;
                // The four direction keys (ids up to RIGHT) get the MONO weight; mouse, jump,
                // sneak and sprint get MEDIUM.
                labels[i] = ctx.text.style(labelFor(i, k).method_27661(),
                        i <= RIGHT ? UiText.Weight.MONO : UiText.Weight.MEDIUM);
            }
        }
        // Index 0 is the attack caption and 1 the use caption; each string is rebuilt only when
        // its count or the text mode changes.
        for (int b = 0; b < 2; b++) {
            int v = cps.cps(ctx, b);
            if (v != lastCps[b] || vanilla != lastVanilla) {
                lastCps[b] = v;
                cpsText[b] = ctx.text.of(v + " CPS", UiText.Weight.MONO);
            }
        }
        // Stored after both loops, so the label loop and the CPS loop see the same change flag.
        lastVanilla = vanilla;
    }

    private static class_2561 labelFor(int key, class_304 k) {
        // Mouse rows and Sneak/Sprint keep fixed labels; the rest show
        // whatever key is bound.
        return switch (key) {
            case ATTACK -> class_2561.method_43470("LMB");
            case USE -> class_2561.method_43470("RMB");
            case SNEAK -> class_2561.method_43470("Sneak");
            case SPRINT -> class_2561.method_43470("Sprint");
            default -> k.method_16007();
        };
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        int s = keySizePx();
        // Pressed fill and its label colour come from the theme's accent pair when followAccent is
        // on, otherwise from pressedColour with a fixed label colour.
        int pressed = followAccent.get() ? ctx.theme.accent() : pressedColour.argb();
        int onPressed = followAccent.get() ? ctx.theme.onAccent() : 0xFF0B0D10;
        // Idle fill is a fixed colour at the background opacity, or 0 when background is off;
        // drawKeyBackground then draws nothing for an idle key.
        int idle = background.get() ? Theme.withAlpha(0xFF0E1014,
                backgroundOpacity.getFloat()) : 0;
        // W above A/S/D, centred.
        key(g, ctx, UP, s + GAP, 0, s, s, pressed, onPressed, idle, null);
        // Second row at y = s + GAP: A at x 0, S at s + GAP and D at 2 * (s + GAP); with s = 18
        // these are 0, 20 and 40.
        key(g, ctx, LEFT, 0, s + GAP, s, s, pressed, onPressed, idle, null);
        key(g, ctx, DOWN, s + GAP, s + GAP, s, s, pressed, onPressed, idle, null);
        key(g, ctx, RIGHT, (s + GAP) * 2, s + GAP, s, s, pressed, onPressed, idle, null);
        // Starts below both WASD rows plus one more gap, matching the leading gap that
        // contentHeight adds per optional row; 40 at s = 18.
        int y = s * 2 + GAP * 2;
        int fullW = s * 3 + GAP * 2;
        if (showMouse.get()) {
            // Splits the row around one gap and gives any odd pixel to the right key: s = 17 gives
            // fullW 55, left 26 and right 55 - 26 - 2 = 27.
            int half = (fullW - GAP) / 2;
            key(g, ctx, ATTACK, 0, y, half, mouseRowH(), pressed, onPressed, idle,
                    showCps.get() ? cpsText[0] : null);
            key(g, ctx, USE, half + GAP, y, fullW - half - GAP, mouseRowH(), pressed,
                    onPressed, idle, showCps.get() ? cpsText[1] : null);
            y += mouseRowH() + GAP;
        }
        if (showSpace.get()) {
            int h = spaceRowH();
            // The space row has no text label; only the background and a bar are drawn.
            drawKeyBackground(g, JUMP, 0, y, fullW, h, pressed, idle);
            // Centred flat dash in place of the space glyph.
            int bar = Math.round(fullW * 0.35f);
            int barColour = Theme.mix(onPressed, textColour.argb(), fade[JUMP]);
            UiDraw.rect(g, (fullW - bar) / 2, y + h / 2, bar, 1, barColour);
            y += h + GAP;
        }
        if (showSneakSprint.get()) {
            int half = (fullW - GAP) / 2;
            key(g, ctx, SNEAK, 0, y, half, modifierRowH(), pressed, onPressed, idle, null);
            key(g, ctx, SPRINT, half + GAP, y, fullW - half - GAP, modifierRowH(),
                    pressed, onPressed, idle, null);
        }
    }

    /** Key background, blended from idle to pressed by the live fade. */
    private void drawKeyBackground(class_332 g, int key, int x, int y, int w, int h, int pressed, int idle) {
        // Within 0.001 of either end the exact idle or pressed colour is used instead of a lerp.
        float f = fade[key];
        int bg = f <= 0.001f ? idle : f >= 0.999f ? pressed
                : UiDraw.lerpArgb(idle, pressed, f);
        // Skips the draw when the alpha byte is 0, e.g. a released key while background is off.
        if (bg >>> 24 != 0)
            UiDraw.round(g, UiDraw.Radius.SMALL, x, y, w, h, bg);
    }

    /**
     * sub, when not null, is a caption stacked under the label; null centres the label alone in
     * the key.
     */
    private void key(class_332 g, HudContext ctx, int key, int x, int y, int w, int h,
            int pressed, int onPressed, int idle, class_2561 sub) {
        drawKeyBackground(g, key, x, y, w, h, pressed, idle);
        // Label blends toward the on-press colour. Drop shadow only without
        // a backdrop and while the key is mostly released.
        int colour = Theme.mix(onPressed, textColour.argb(), fade[key]);
        boolean shadow = !background.get() && fade[key] < 0.5f;
        class_2561 label = labels[key];
        int lw = ctx.text.width(label);
        if (sub == null) {
            // Integer division centres the label, so an odd spare pixel ends up on the right or
            // bottom.
            g.method_51439(ctx.text.font(), label, x + (w - lw) / 2,
                    y + (h - ctx.text.height()) / 2, colour, shadow);
            return;
        }
        // Sub-caption under the label at 70% scale and 0.75 alpha.
        float scale = 0.7f;
        int sw = Math.round(ctx.text.width(sub) * scale);
        // Label line, a 1 px gap, then the scaled caption line: with a 9 px text height, 9 + 1 + 6
        // = 16 (6.3 rounds to 6).
        int total = ctx.text.height() + 1 + Math.round(ctx.text.height() * scale);
        int ty = y + (h - total) / 2;
        g.method_51439(ctx.text.font(), label, x + (w - lw) / 2, ty, colour, shadow);
        // Translate first, then scale, so drawing the caption at 0,0 lands at its centred spot at
        // 70% size; sw is already scaled to match. popMatrix restores the transform for the keys
        // drawn after it.
        g.method_51448().pushMatrix();
        g.method_51448().translate(x + (w - sw) / 2f, ty + ctx.text.height() + 1);
        g.method_51448().scale(scale, scale);
        g.method_51439(ctx.text.font(), sub, 0, 0, Theme.withAlpha(colour, 0.75f), shadow);
        g.method_51448().popMatrix();
    }
}
