/*
 * Stores small glyphs as arrays of row strings and paints them as solid squares, with one
 * rectangle call per cell or per row. width and height measure a glyph; draw renders a chosen
 * column range of its on cells, and drawFill paints each row's span between its outer on cells.
 * Starting from column 0, both drawing methods place column c at x + c * px, so a fill and an
 * outline drawn at the same x line up.
 */
package com.dravolix.aspenclient.render;

import net.minecraft.class_332;

/**
 * The client's own flat glyphs, drawn as solid squares on a pixel grid.
 *
 * <p>A glyph is a set of rows, one character per cell: {@code '#'} is on and any other character
 * is off. Each on cell becomes one px-by-px square, so the same glyph scales by whole pixels and
 * takes a single colour.
 */
public final class PixelIcon {

    /** A worn elytra seen from behind: two wings hanging from the shoulders, a gap between them. */
    public static final String[] ELYTRA = {
            ".###...###.",
            "#####.#####",
            "#####.#####",
            "####...####",
            "####...####",
            ".###...###.",
            ".##.....##.",
            "..#.....#..",
    };

    /**
     * A shield outline: flat top, straight sides, tapering to a point. The width is odd so the
     * burst can split it at column width / 2, the middle column.
     */
    public static final String[] SHIELD = {
            "#########",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            ".#.....#.",
            "..#...#..",
            "...#.#...",
            "....#....",
    };

    /**
     * The crack down the shield, from the top row down: one column offset per row, relative to
     * {@link #SHIELD}'s centre column. It zigzags one column either side of the centre and stops
     * above the point, so every cell stays inside the outline.
     */
    public static final int[] CRACK_X = {0, 0, 1, 1, 0, -1, -1, 0, 0};

    private static final char ON = '#';

    private PixelIcon() {
    }

    /** Columns in the glyph: the length of its widest row. */
    public static int width(String[] icon) {
        // Rows may differ in length, so the widest decides; an empty glyph gives 0.
        int w = 0;
        for (String row : icon) w = Math.max(w, row.length());
        return w;
    }

    /** Rows in the glyph. */
    public static int height(String[] icon) {
        return icon.length;
    }

    /**
     * Draws the on cells of columns [fromCol, toCol) of every row. Cell (r, c) lands at
     * (x + (c - fromCol) * px, y + r * px), so x is where column fromCol goes: drawing the right
     * part of a glyph on its own needs no shift of the grid.
     */
    public static void draw(class_332 g, String[] icon, int fromCol, int toCol, int x, int y, int px, int argb) {
        for (int r = 0; r < icon.length; r++) {
            String row = icon[r];
            // A short row simply has no cells past its end.
            int end = Math.min(toCol, row.length());
            int top = y + r * px;
            // A negative fromCol still starts at column 0 but keeps its offset, so column 0 then
            // lands px * -fromCol to the right of x.
            for (int c = Math.max(0, fromCol); c < end; c++) {
                if (row.charAt(c) != ON) continue;
                // Example: fromCol 5, px 2 and x 100 put cell (1, 6) at (102, y + 2).
                int left = x + (c - fromCol) * px;
                g.method_25294(left, top, left + px, top + px, argb);
            }
        }
    }

    /**
     * Paints the glyph's body on the same grid as {@link #draw} with column 0 at x: in each row,
     * every cell from the leftmost on cell to the rightmost, inclusive. For a closed outline such as
     * {@link #SHIELD} that is the outline plus everything it encloses; a row with no on cell paints
     * nothing.
     */
    public static void drawFill(class_332 g, String[] icon, int x, int y, int px, int argb) {
        for (int r = 0; r < icon.length; r++) {
            String row = icon[r];
            int first = row.indexOf(ON);
            if (first < 0) continue;
            // Example: SHIELD's row 8, "..#...#..", has first 2 and last 6, so at px 2 it paints
            // from x + 4 to x + 14.
            int last = row.lastIndexOf(ON);
            // One rectangle per row covers the whole span.
            g.method_25294(x + first * px, y + r * px, x + (last + 1) * px, y + (r + 1) * px, argb);
        }
    }
}
