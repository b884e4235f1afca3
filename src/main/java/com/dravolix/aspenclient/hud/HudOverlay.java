package com.dravolix.aspenclient.hud;

import net.minecraft.class_332;

/**
 * A full-screen HUD overlay - a tint, vignette, or similar screen-space layer that knows only the
 * dimensions to cover and a {@link HudContext} - with none of the movable widget machinery.
 *
 * <p>These share the HUD element layer with {@link HudWidget}s, but the renderer keeps them
 * separate ({@link HudRenderer}).</p>
 */
public interface HudOverlay {
    /**
     * Paints this overlay across the whole screen.
     *
     * <p>Called once per frame from the HUD renderer, after all movable widgets.</p>
     *
     * @param g        current GUI render state
     * @param ctx      shared rendering helpers and per-frame HUD flags
     * @param screenW  full screen width in GUI-scaled pixels
     * @param screenH  full screen height in GUI-scaled pixels
     */
    void renderOverlay(class_332 g, HudContext ctx, int screenW, int screenH);

    /**
     * Whether this overlay survives the F1 "hide HUD" toggle. Defaults to {@code false}.
     *
     * @return whether F1 leaves this overlay visible
     */
    default boolean mandatory() {
        // Returning true keeps the overlay drawn while F1 hides the HUD. No overlay is drawn while
        // the layout editor is open.
        return false;
    }
}
