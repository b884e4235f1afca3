package com.dravolix.aspenclient.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;

import net.minecraft.class_332;

/**
 * A movable, independently-positioned HUD element.
 *
 * <p>Extends {@link Module} so it reuses the standard module
 * lifecycle. The renderer iterates a flat list of widgets, computes each one's screen position from
 * its anchor and offset, scales it, optionally draws a chip background, and lets the subclass draw
 * its content.</p>
 *
 * <p>Subclasses implement the three render hooks - {@link #contentWidth}, {@link #contentHeight} and
 * {@link #renderContent} - but get positioning, scaling, and the background for free.</p>
 *
 * <p>Every widget persists a {@linkplain #scale scale} and a {@linkplain #background background}
 * toggle; a widget whose background settings do not apply can hide them with
 * {@link #hideChipBackgroundSettings()}.</p>
 */
public abstract class HudWidget extends Module {
    /** Default pale text colour (0xFFE6EDF3) that most widgets start from. */
    public static final int DEFAULT_TEXT = 0xFFE6EDF3;

    /** Visual scale of the widget's content and background. */
    public final NumberSetting scale = add(new NumberSetting("scale", 1.0, 0.5, 2.0, 0.05));
    /** Whether to draw the built-in rounded translucent background chip. */
    public final BooleanSetting background = add(new BooleanSetting("background", true));
    /** Opacity of the background chip, multiplied into its alpha channel. */
    public final NumberSetting backgroundOpacity = add(new NumberSetting("backgroundOpacity", 0.6, 0.0, 1.0, 0.05));
    /** Primary text colour; subclasses may use it directly or derive variants. */
    public final ColourSetting textColour = add(new ColourSetting("textColour", DEFAULT_TEXT, false));

    /** Layout state persisted for the module but kept out of the normal settings panel. */
    public final EnumSetting<HudLayout.Anchor> anchor;
    /** Horizontal offset from {@link #anchor} in screen pixels. */
    public final NumberSetting offsetX;
    /** Vertical offset from {@link #anchor} in screen pixels. */
    public final NumberSetting offsetY;

    /**
     * Creates a HUD widget with the layout fields used by the HUD editor.
     */
    protected HudWidget(Builder builder, HudLayout.Anchor defaultAnchor, int defaultOffsetX, int defaultOffsetY) {
        // Field initialisers run after super(builder) and before the lines below. So scale,
        // background, opacity and text colour are registered ahead of the layout settings.
        super(builder);
        // Layout state is persisted with the module but kept out of the normal settings screen.
        anchor = addHidden(new EnumSetting<>("anchor", defaultAnchor));
        // Offsets range from -10000 to 10000 in steps of 1. moveTo rounds to whole pixels before
        // storing.
        offsetX = addHidden(new NumberSetting("offsetX", defaultOffsetX, -10000, 10000, 1));
        offsetY = addHidden(new NumberSetting("offsetY", defaultOffsetY, -10000, 10000, 1));
    }

    /** Width of the widget's content in unscaled pixels. Must not include background padding. */
    public abstract int contentWidth(HudContext ctx);

    /** Height of the widget's content in unscaled pixels. Must not include background padding. */
    public abstract int contentHeight(HudContext ctx);

    /** Draws the widget's content with its box's top-left at (0, 0). */
    public abstract void renderContent(class_332 g, HudContext ctx);

    /**
     * Whether this widget draws its own background. When true the renderer draws no chip and adds no
     * padding.
     */
    public boolean drawsOwnBackground() {
        // Returning true also removes the padding from the renderer's width() and height(). Any
        // frame the widget draws must then fall inside contentWidth and contentHeight.
        return false;
    }

    /** Whether the widget should render this frame. */
    public boolean visible(HudContext ctx) {
        // Called after update() and before any size query. Returning false skips drawing, but the
        // HUD layer still counts the widget as drawn.
        return true;
    }

    /**
     * Whether the renderer should draw this widget while it is <em>disabled</em>. Normally a
     * disabled widget is hidden.
     */
    public boolean renderWhenDisabled(HudContext ctx) {
        // Consulted only outside preview. Under F1, renderWhenHudHidden must also agree.
        return false;
    }

    /**
     * Whether this widget still draws while F1 hides the HUD. Defaults to {@code false}.
     */
    public boolean renderWhenHudHidden(HudContext ctx) {
        // Under F1 this filters the widgets that would draw otherwise, so returning true alone
        // does not show a disabled widget.
        return false;
    }

    /**
     * Vanilla's own layout position, used only while {@link #atDefaultPosition()} holds, so a user
     * move always wins. Fill {@code out} with {@code {x, y, w, h}} and return true.
     *
     * @param ctx      shared HUD context
     * @param w        current scaled box width
     * @param h        current scaled box height
     * @param screenW  full screen width in GUI-scaled pixels
     * @param screenH  full screen height in GUI-scaled pixels
     * @param out      receives {@code {x, y, w, h}}
     * @return whether the widget has a vanilla position for this frame
     */
    public boolean vanillaPosition(HudContext ctx, int w, int h, int screenW, int screenH, int[] out) {
        // When returning true, all four entries of out must be written. The renderer uses out
        // directly as the final bounds, with no clamping.
        return false;
    }

    /**
     * Per-frame hook: refresh cached values/measurements. Called by the renderer ahead of
     * {@link #visible}, {@link #contentWidth} and {@link #renderContent}.
     */
    public void update(HudContext ctx) {
    }

    /**
     * Extra horizontal shift applied to the widget's anchored position this frame (default: 0).
     */
    public int dynamicOffsetX(HudContext ctx) {
        // bounds() adds this to x and clamps again. moveTo stores the box where it is shown, as
        // a widget moved off its default is not shifted.
        return 0;
    }

    /** True while anchor and offsets are at their defaults - the gate for {@link #vanillaPosition}. */
    public boolean atDefaultPosition() {
        // Changing the anchor or either offset turns vanilla positioning off. resetPosition()
        // turns it back on.
        return anchor.isDefault() && offsetX.isDefault() && offsetY.isDefault();
    }

    /**
     * Hides the background toggle and its opacity slider from the settings screen, for widgets
     * where they do not apply. The values stay persisted.
     */
    protected final void hideChipBackgroundSettings() {
        // Hiding leaves the values unchanged. With background still true, the renderer keeps
        // drawing a chip unless drawsOwnBackground() returns true.
        background.markHidden();
        backgroundOpacity.markHidden();
    }

    /**
     * Resets anchor and offsets to their defaults.
     */
    public void resetPosition() {
        anchor.reset();
        offsetX.reset();
        offsetY.reset();
    }
}
