package com.dravolix.aspenclient.ui.component;

import net.minecraft.class_332;

/**
 * A module that draws a live preview of what it configures. The module card draws it above the
 * settings rows, inside the card's clipped content area.
 */
public interface ModulePreview {

    /** The band's height in pixels. */
    int previewHeight();

    /**
     * Draws the preview into the band at {@code (x, y)} spanning {@code width} and {@code height}.
     */
    void renderPreview(class_332 g, int x, int y, int width, int height);
}
