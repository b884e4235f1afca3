package com.dravolix.aspenclient.hud;

import com.dravolix.aspenclient.input.ClickTracker;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_310;

/**
 * Shared rendering state handed to every widget.
 *
 * <p>Bundles the helpers a widget needs (the themed text service, the theme, the click tracker)
 * plus the flags the renderer sets before each render pass. The renderer owns one instance and
 * {@linkplain #begin updates it} at the start of each pass.</p>
 */
public final class HudContext {
    /** Minecraft client handle, used to read world state. */
    public final class_310 mc;
    /** Themed text service used by widgets for cached labels and values. */
    public final UiText text;
    /** Active theme. */
    public final Theme theme;
    /** Shared mouse-click tracker. */
    public final ClickTracker clicks;
    /**
     * Both fields are written only by begin(). Before the first pass they read false and 0.
     */
    private boolean preview;
    private long nowMs;

    /**
     * Creates the context shared by all widget and overlay renderers.
     */
    public HudContext(class_310 mc, UiText text, Theme theme, ClickTracker clicks) {
        this.mc = mc;
        this.text = text;
        this.theme = theme;
        this.clicks = clicks;
    }

    /**
     * True when drawing the layout editor's preview.
     */
    public boolean preview() {
        return preview;
    }

    /**
     * True when there is a live player and world to read from.
     *
     * @return whether in-game HUD data is available
     */
    public boolean live() {
        // Both handles must be present. Widgets should check this before reading either of them.
        return mc.field_1724 != null && mc.field_1687 != null;
    }

    /** The current pass's time in milliseconds (for time-based readouts). */
    public long nowMs() {
        return nowMs;
    }

    /** Called by the renderer at the start of each pass so widgets know the render mode (live or preview). */
    void begin(boolean preview, long nowMs) {
        // Every render entry point calls this first and overwrites the shared state, so a preview
        // pass's flag never carries into a live pass.
        this.preview = preview;
        this.nowMs = nowMs;
    }
}
