package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

/**
 * Draws the shulker preview tooltip: a slot grid with a highlight over the item
 * currently selected by scrolling, and under it the selected item's details or a hint.
 */
public final class ShulkerTooltipComponent implements class_5684 {

    /** Slot pitch in pixels. */
    private static final int SLOT = 18;

    /** Padding around the grid. */
    private static final int PAD = 2;

    /** One line of text, at the component's {@code 10}-px row pitch. */
    private static final int LINE = 10;

    /** Gap between the filled line rows below the grid and the 18-px slot rows above it. */
    private static final int GAP = 4;

    /** The selected slot is outlined in pure white. */
    private static final int SELECTED = 0xFFFFFFFF;

    /** Colour of the hint line under the grid. */
    private static final int HINT = 0xFF8A9F98;

    /** The hint shown under the grid. */
    static final String HINT_TEXT = "Hold Alt + scroll for item details";

    private final ShulkerTooltipModule.Preview preview;
    /** Rows of slots — ceil(size / 9), so a 27 or 54 box draws its own height. */
    private final int rows;

    public ShulkerTooltipComponent(final ShulkerTooltipModule.Preview preview) {
        this.preview = preview;
        // Ceiling division: 27 slots give 3 rows, 28 give 4, 54 give 6.
        this.rows = (preview.items().size() + ShulkerTooltipModule.COLUMNS - 1)
                / ShulkerTooltipModule.COLUMNS;
    }

    /** Grid height: the rows plus the pad around them. */
    private int gridHeight() {
        return rows * SLOT + PAD * 2;
    }

    /** Under-grid lines — the detail list, or the one hint line when it is empty. */
    private int extraLines() {
        // Detail wins over the hint; with neither there are 0 lines and no space is reserved.
        return !preview.detail().isEmpty() ? preview.detail().size() : preview.hint() ? 1 : 0;
    }

    @Override
    public int method_32661(final class_327 font) {
        final int lines = extraLines();
        // Example: 3 rows give a grid of 58. Adding 2 detail lines gives 58 + 2 + 4 + 20 = 84;
        // with no lines the height is 60.
        return gridHeight() + PAD + (lines == 0 ? 0 : PAD * 2 + lines * LINE);
    }

    @Override
    public int method_32664(final class_327 font) {
        // The base width is 166 px (4 + 9 × 18). Only detail lines can widen it; the hint line is
        // not measured.
        int width = PAD * 2 + (ShulkerTooltipModule.COLUMNS * SLOT);
        for (final class_2561 line : preview.detail()) {
            width = Math.max(width, font.method_27525(line));
        }
        return width;
    }

    @Override
    public void method_32666(final class_327 font, final int x, final int y, final int width, final int height,
                             final class_332 g) {
        final int gw = PAD * 2 + (ShulkerTooltipModule.COLUMNS * SLOT);
        final int gh = PAD * 2 + rows * SLOT;
        // Panel shaded toward the box's dye colour, if it has one.
        final int tint = preview.tint();
        // Blends 28% of the way toward the tint. Example: a channel of 27 toward 255 gives 27 ×
        // 0.72 + 255 × 0.28 ≈ 91. A real tint is always opaque and so never 0, which keeps 0
        // meaning "none".
        final int panel = tint == 0 ? 0xFF1B1F26 : mix(0xFF1B1F26, tint, 0.28F);
        g.method_25294(x, y, x + gw, y + gh, panel);

        for (int i = 0; i < preview.items().size(); i++) {
            // Slot i sits in column i % 9, row i / 9: slot 10 lands in column 1, row 1.
            final int sx = x + PAD + ((i % ShulkerTooltipModule.COLUMNS) * SLOT);
            final int sy = y + PAD + ((i / ShulkerTooltipModule.COLUMNS) * SLOT);

            // A recessed cell behind every slot, with a faint highlight along its bottom.
            g.method_25294(sx + 1, sy + 1, sx + SLOT - 1, sy + SLOT - 1, 0x66000000);
            g.method_25294(sx + 1, sy + SLOT - 2, sx + SLOT - 1, sy + SLOT - 1, Theme.withAlpha(0xFFFFFFFF, 0.08F));

            final class_1799 stack = preview.items().get(i);
            if (!stack.method_7960()) {
                // Offset by 1 so a 16 px item sits centred in the 18 px slot, inside the outline.
                g.method_51427(stack, sx + 1, sy + 1);
                g.method_51431(font, stack, sx + 1, sy + 1);
            }

            // Hollow — a filled border would hide the item.
            if (i == preview.selected()) {
                outline(g, sx, sy, SLOT, SLOT, SELECTED);
            }
        }

        // Under the grid: the selected item's details, or else the hint.
        int ty = y + gh + PAD * 2;
        // Text starts 4 px below the grid, matching the PAD * 2 reserved in method_32661.
        if (!preview.detail().isEmpty()) {
            for (final class_2561 line : preview.detail()) {
                g.method_27535(font, line, x, ty, 0xFFFFFFFF);
                ty += LINE;
            }
        } else if (preview.hint()) {
            g.method_25303(font, HINT_TEXT, x, ty, HINT);
        }
    }

    /** A hollow {@code w}×{@code h} rectangle, one pixel thick, drawn at {@code (x, y)}. */
    private static void outline(final class_332 g, final int x, final int y, final int w, final int h,
                                final int colour) {
        g.method_25294(x, y, x + w, y + 1, colour);
        g.method_25294(x, y + h - 1, x + w, y + h, colour);
        g.method_25294(x, y + 1, x + 1, y + h - 1, colour);
        g.method_25294(x + w - 1, y + 1, x + w, y + h - 1, colour);
    }

    /** Per-channel blend of two opaque ARGB colours; {@code t} = 0 is {@code a}, 1 is {@code b}. */
    private static int mix(final int a, final int b, final float t) {
        final int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        final int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        final int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        // The inputs' alpha is ignored and the result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
