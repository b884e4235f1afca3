package com.dravolix.aspenclient.hud;

/**
 * Pure math for anchored HUD layout and edge snapping.
 *
 * <p>This class keeps all screen-relative positioning out of the widgets:</p>
 * <ul>
 *   <li>{@link Anchor} stores the nine common screen positions</li>
 *   <li>{@link #x} / {@link #y} clamp a widget so its box stays on-screen</li>
 *   <li>{@link #snap} snaps a dragged box to guide lines</li>
 * </ul>
 *
 * <p>No Minecraft or Fabric dependency.</p>
 */
public final class HudLayout {
    /** Edge margin in pixels. */
    public static final int MARGIN = 4;

    /** The nine screen anchor points a widget can be pinned to. */
    public enum Anchor {
        /** Widget pinned to the top-left corner, growing right and down. */
        TOP_LEFT(0,     0),
        /** Widget pinned to the top edge and centered on that axis. */
        TOP_CENTER(0.5, 0),
        /** Widget pinned to the top-right corner, growing left and down. */
        TOP_RIGHT(1,    0),
        /** Widget pinned to the left edge and centered vertically. */
        MIDDLE_LEFT(0,     0.5),
        /** Widget pinned to the exact center of the screen. */
        CENTER(0.5, 0.5),
        /** Widget pinned to the right edge and centered vertically. */
        MIDDLE_RIGHT(1,    0.5),
        /** Widget pinned to the bottom-left corner, growing right and up. */
        BOTTOM_LEFT(0,     1),
        /** Widget pinned to the bottom edge and centered on that axis. */
        BOTTOM_CENTER(0.5, 1),
        /** Widget pinned to the bottom-right corner, growing left and up. */
        BOTTOM_RIGHT(1,    1);

        /** Horizontal fraction: 0 = left edge, 0.5 = centre, 1 = right edge. */
        final double fx;
        /** Vertical fraction: 0 = top edge, 0.5 = centre, 1 = bottom edge. */
        final double fy;

        Anchor(double fx, double fy) {
            this.fx = fx;
            this.fy = fy;
        }

        /**
         * True when this anchor sits on the screen's right edge.
         */
        public boolean rightSide() {
            // Exact comparison works because fx is only ever one of the literals 0, 0.5 or 1.
            return fx == 1;
        }

        /**
         * Picks the 3x3 region that contains the given box centre.
         *
         * <p>Used after a drag to re-anchor the widget.</p>
         */
        public static Anchor nearest(double cx, double cy, int screenW, int screenH) {
            // Splits the screen into thirds, and a centre exactly on a boundary goes to the later
            // region. Example: with screenW 300, cx 99 is column 0, cx 100 is column 1 and cx 200
            // is column 2.
            int col = cx < screenW / 3.0 ? 0 : (cx < screenW * 2 / 3.0 ? 1 : 2);
            int row = cy < screenH / 3.0 ? 0 : (cy < screenH * 2 / 3.0 ? 1 : 2);
            // This relies on the constants being declared row by row, top row first and left to
            // right within a row. Reordering them would break the lookup.
            return values()[row * 3 + col];
        }
    }

    private HudLayout() {
    }

    /** Top-left x for a box of width {@code w} anchored at {@code anchor} plus {@code offsetX}. */
    public static int x(Anchor anchor, double offsetX, int w, int screenW) {
        // Example: TOP_RIGHT, offsetX -4, w 50, screenW 300 gives 300 - 4 - 50 = 246. When the box
        // is wider than the screen, the upper bound drops to 0 and x is pinned there.
        return clamp(point(anchor.fx, screenW) + (int) Math.round(offsetX) - point(anchor.fx, w), 0, Math.max(0, screenW - w));
    }

    /** Top-left y for a box of height {@code h} anchored at {@code anchor} plus {@code offsetY}. */
    public static int y(Anchor anchor, double offsetY, int h, int screenH) {
        return clamp(point(anchor.fy, screenH) + (int) Math.round(offsetY) - point(anchor.fy, h), 0, Math.max(0, screenH - h));
    }

    /** Inverse of {@link #x}: the offset that puts a box's left edge at {@code x}. */
    public static double offsetX(Anchor anchor, int x, int w, int screenW) {
        // Round-trips with x() only for x within [0, screenW - w], since no clamping is applied
        // here.
        return x - point(anchor.fx, screenW) + point(anchor.fx, w);
    }

    /** Inverse of {@link #y}: the offset that puts a box's top edge at {@code y}. */
    public static double offsetY(Anchor anchor, int y, int h, int screenH) {
        return y - point(anchor.fy, screenH) + point(anchor.fy, h);
    }

    /**
     * Snaps a 1-D edge (or centre) of the dragged box to the nearest guide.
     *
     * @param pos          dragged box's left (or top) edge
     * @param size         dragged box's width (or height)
     * @param targets      guide lines on this axis
     * @param targetCount  how many entries of {@code targets} are populated
     * @param threshold    max px distance at which a snap fires; outside it the drag stays free
     * @param guideOut     receives the matched target line ({@code Integer.MIN_VALUE} if free), used
     *                      to draw the guide
     * @return the (possibly snapped) edge position, so the dragged edge - left, center, or right -
     *         lands exactly on its target
     */
    public static int snap(int pos, int size, int[] targets, int targetCount, int threshold, int[] guideOut) {
        int best = pos;
        // Starting one past the threshold lets a distance exactly equal to the threshold still
        // snap.
        int bestDistance = threshold + 1;
        guideOut[0] = Integer.MIN_VALUE;
        // The candidates are the left edge, the centre and the right edge. The centre uses integer
        // halving, so an odd size rounds down.
        int[] edges = {0, size / 2, size};
        // Entries at or beyond targetCount are ignored. With targetCount 0, pos is returned
        // unchanged and guideOut stays MIN_VALUE.
        for (int t = 0; t < targetCount; t++) {
            for (int edge : edges) {
                int d = Math.abs(pos + edge - targets[t]);
                // Strict comparison means ties go to the earlier target, and within a target to
                // left, then centre, then right.
                if (d < bestDistance) {
                    bestDistance = d;
                    best = targets[t] - edge;
                    guideOut[0] = targets[t];
                }
            }
        }
        return best;
    }

    private static int point(double fraction, int size) {
        // Any fraction other than 0 or 1 is treated as the centre, using integer halving. Example:
        // size 301 gives 150.
        return fraction == 0 ? 0 : (fraction == 1 ? size : size / 2);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
