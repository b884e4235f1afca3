package com.dravolix.aspenclient.ui.draw;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Primitive, theme-free drawing: flat rects, baked rounded shapes and the pill. */
public final class UiDraw {

    /**
     * A corner radius, resolved to the baked round-mask sprites for that radius. The fill and
     * outline sprites are paired, so a caller names the look and gets both variants.
     */
    public enum Radius {
        SMALL(3),
        MEDIUM(5),
        LARGE(8);

        final class_2960 fill;
        final class_2960 outline;

        /**
         * Sprite names come from the pixel radius, so MEDIUM(5) uses "round_5" and
         * "round_5_outline". A new constant needs both sprites to exist under the aspenclient
         * namespace.
         */
        Radius(int px) {
            this.fill = sprite("round_" + px);
            this.outline = sprite("round_" + px + "_outline");
        }
    }

    private static final class_2960 PILL = sprite("pill");
    private static final class_2960 BRAND = sprite("brand");

    private UiDraw() {
    }

    private static class_2960 sprite(String name) {
        return class_2960.method_60655("aspenclient", name);
    }

    public static void rect(class_332 g, int x, int y, int w, int h, int argb) {
        // A zero or negative width or height draws nothing instead of an inverted rectangle.
        if (w > 0 && h > 0) {
            g.method_25294(x, y, x + w, y + h, argb);
        }
    }

    public static void round(class_332 g, Radius r, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0) {
            g.method_52707(class_10799.field_56883, r.fill, x, y, w, h, argb);
        }
    }

    public static void roundOutline(class_332 g, Radius r, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0) {
            g.method_52707(class_10799.field_56883, r.outline, x, y, w, h, argb);
        }
    }

    /** A round card: a fill plus a matching round outline. */
    public static void card(class_332 g, Radius r, int x, int y, int w, int h, int fill, int border) {
        // The fill is drawn first so the outline lands on top of it.
        round(g, r, x, y, w, h, fill);
        roundOutline(g, r, x, y, w, h, border);
    }

    /** Draws the pill sprite stretched over the given box. */
    public static void pill(class_332 g, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0) {
            g.method_52707(class_10799.field_56883, PILL, x, y, w, h, argb);
        }
    }

    /** The baked brand mark, tinted with {@code argb}. */
    public static void brand(class_332 g, int x, int y, int size, int argb) {
        // Unlike the other shapes, there is no size guard here.
        g.method_52707(class_10799.field_56883, BRAND, x, y, size, size, argb);
    }

    /** Flat horizontal gradient, left to right, one pixel column at a time. */
    public static void horizontalGradient(class_332 g, int x, int y, int w, int h, int left, int right) {
        for (int i = 0; i < w; i++) {
            // Dividing by w - 1 makes the last column exactly the right colour. For w = 5, t is 0,
            // 0.25, 0.5, 0.75, 1. A one-column gradient uses the left colour, which also avoids a
            // divide by zero.
            float t = w == 1 ? 0f : (float) i / (w - 1);
            g.method_25294(x + i, y, x + i + 1, y + h, lerpArgb(left, right, t));
        }
    }

    /** Channel-wise blend of two 0xAARRGGBB colours. {@code t} 0 to 1. */
    public static int lerpArgb(int a, int b, float t) {
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Each channel is blended and rounded on its own. For example, 0xFF000000 to 0xFFFFFFFF at
        // t = 0.5 gives round(127.5) = 128 per colour channel, so 0xFF808080.
        int alpha = Math.round(aa + (ba - aa) * t);
        int red = Math.round(ar + (br - ar) * t);
        int green = Math.round(ag + (bg - ag) * t);
        int blue = Math.round(ab + (bb - ab) * t);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The box is half-open: the right and bottom edges are outside, so two boxes that touch
        // never both claim one point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
