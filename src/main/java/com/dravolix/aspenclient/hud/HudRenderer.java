package com.dravolix.aspenclient.hud;

import com.dravolix.aspenclient.module.hud.NotificationsWidget;
import com.dravolix.aspenclient.service.FrameCost;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.screen.HudEditorScreen;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_9779;

/**
 * Attaches and renders every {@link HudWidget} on the HUD layer, and maps those widgets' anchored
 * layout to screen coordinates.
 *
 * <p>The HUD is a set of independent widgets drawn on an element attached before
 * {@link VanillaHudElements#CHAT}. Each widget carries its own anchor and offset, and this class
 * runs them through {@link HudLayout} so they clamp to screen edges across resolutions.</p>
 */
public final class HudRenderer {
    /** Horizontal padding around chip-style widget content. */
    public static final int PAD_X = 4;
    /** Vertical padding around chip-style widget content. */
    public static final int PAD_Y = 3;
    /**
     * This is RGB only. The alpha byte is OR'd in at draw time and then scaled by the widget's
     * opacity.
     */
    private static final int CHIP_BACKGROUND = 0x0E1014;

    private final List<HudWidget> widgets;
    private final List<HudOverlay> overlays;
    private final HudContext ctx;
    /**
     * Records HUD-layer passes only, so editor drawing through renderAll or renderOverScreen is
     * not timed.
     */
    private final FrameCost cost = new FrameCost();
    /** Reused output buffer for {@link #bounds} - no per-frame allocation in the draw path. */
    private final int[] rect = new int[4];
    /** Number of widgets drawn on the last HUD-layer frame. */
    private int lastLayerDrawn;

    /**
     * Creates a HUD renderer from a fixed widget snapshot and fixed overlay snapshot.
     */
    public HudRenderer(List<HudWidget> widgets, List<HudOverlay> overlays, HudContext ctx) {
        // Immutable copies, so later changes to the caller's lists do not affect rendering.
        this.widgets = List.copyOf(widgets);
        // List.copyOf throws on a null element, so a null widget or overlay fails here at
        // construction rather than mid-frame.
        this.overlays = List.copyOf(overlays);
        this.ctx = ctx;
    }

    /** Attaches the renderer to the HUD, just before the vanilla chat element. */
    public void register() {
        // Attaching before chat means chat draws over the widgets.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("aspenclient", "hud"), this::renderLayer);
    }

    /** The registered widgets, for the editor. */
    public List<HudWidget> widgets() {
        // This is the immutable copy, so callers cannot add or remove widgets through it.
        return widgets;
    }

    /** The shared render context, so the layout editor can draw previews with the real text helper. */
    public HudContext context() {
        return ctx;
    }

    /** Number of widgets drawn on the last HUD-layer frame (after enabled/visibility filtering). */
    public int lastLayerDrawn() {
        return lastLayerDrawn;
    }

    /**
     * Frame-cost readout for the HUD widget layer, measured with {@link System#nanoTime()} around
     * each layer pass.
     */
    public FrameCost cost() {
        return cost;
    }

    /**
     * Draws the widget layer and records how long it took.
     */
    private void renderLayer(class_332 g, class_9779 delta) {
        long start = System.nanoTime();
        renderLayerTimed(g);
        // Editor frames return early but are still recorded, so they show near-zero cost.
        cost.record(System.nanoTime() - start);
    }

    /**
     * Draws the widget layer: enabled widgets, plus {@link HudWidget#renderWhenDisabled(HudContext)}
     * widgets, filtered by {@link HudWidget#renderWhenHudHidden(HudContext)} while F1 hides the HUD.
     * Notifications are withheld while a screen other than chat is open. Overlays are drawn last.
     */
    private void renderLayerTimed(class_332 g) {
        class_310 mc = ctx.mc;
        class_437 open = mc.field_1755;
        // The editor draws the widgets itself (via renderAll/renderOverScreen).
        if (open instanceof HudEditorScreen) {
            return;
        }
        // Any open screen except a class_408 counts as a menu. With no screen open, menu is false.
        boolean menu = open != null && !(open instanceof class_408);
        // Reset here, after the editor check, so the count covers only this frame. On editor
        // frames it keeps the previous value.
        lastLayerDrawn = 0;
        boolean hidden = mc.field_1690.field_1842; // F1
        ctx.begin(false, class_156.method_658());
        for (HudWidget widget : widgets) {
            // Notifications stay hidden over any screen but the chat.
            if (menu && widget instanceof NotificationsWidget) {
                continue;
            }
            // While F1 hides the HUD, only widgets that would draw and opt in still draw.
            if (!(widget.isEnabled() || widget.renderWhenDisabled(ctx)) || hidden && !widget.renderWhenHudHidden(ctx)) {
                continue;
            }
            // Counted before render(), so a widget whose visible() returns false still counts.
            lastLayerDrawn++;
            render(g, widget);
        }
        // Full-screen overlays: while F1 hides the HUD, only mandatory ones draw.
        for (HudOverlay overlay : overlays) {
            if (hidden && !overlay.mandatory()) {
                continue;
            }
            // Overlays receive the full GUI size rather than a widget box. They run after every
            // widget, so they paint on top.
            overlay.renderOverlay(g, ctx, g.method_51421(), g.method_51443());
        }
    }

    /**
     * Renders every enabled widget; outside preview, also widgets that render while disabled.
     */
    public void renderAll(class_332 g, boolean preview) {
        ctx.begin(preview, class_156.method_658());
        for (HudWidget widget : widgets) {
            // In preview, disabled widgets are skipped outright. Neither F1 nor the notification
            // filter applies here.
            if (!widget.isEnabled() && (preview || !widget.renderWhenDisabled(ctx))) {
                continue;
            }
            render(g, widget);
        }
    }

    /**
     * Draws one widget over the current screen at its own position, if it is enabled or renders
     * while disabled.
     */
    public void renderOverScreen(class_332 g, HudWidget widget) {
        ctx.begin(false, class_156.method_658());
        // Neither F1 nor the notification filter applies here; only the enabled state is checked.
        if (widget.isEnabled() || widget.renderWhenDisabled(ctx)) {
            render(g, widget);
        }
    }

    private void render(class_332 g, HudWidget widget) {
        // update() must run before visible() and the size queries so that cached measurements are
        // current for this frame.
        widget.update(ctx);
        if (!widget.visible(ctx)) {
            return;
        }
        // b is the shared rect, so its values must be read before any other bounds() call.
        int[] b = bounds(widget, g.method_51421(), g.method_51443());
        float s = widget.scale.getFloat();
        g.method_51448().pushMatrix();
        // Translating before scaling scales the chip and content about the box's top-left. This
        // keeps the drawn size equal to width() and height().
        g.method_51448().translate(b[0], b[1]);
        g.method_51448().scale(s, s);
        boolean chip = !widget.drawsOwnBackground();
        if (chip && widget.background.get()) {
            // Chip size is in unscaled units because the matrix is already scaled. Example:
            // content 40x9 gives a 48x15 chip.
            int w = widget.contentWidth(ctx) + PAD_X * 2;
            int h = widget.contentHeight(ctx) + PAD_Y * 2;
            UiDraw.round(g, UiDraw.Radius.SMALL, 0, 0, w, h,
                    Theme.withAlpha(0xFF000000 | CHIP_BACKGROUND, widget.backgroundOpacity.getFloat()));
        }
        if (chip) {
            // Applied under the scale, so the padding grows with the widget.
            g.method_51448().translate(PAD_X, PAD_Y);
        }
        // The widget fills its whole content area and does its own alignment.
        widget.renderContent(g, ctx);
        // Restores the caller's transform only if renderContent leaves the matrix stack balanced.
        g.method_51448().popMatrix();
    }

    /** Scaled box width, including chip padding. */
    public int width(HudWidget widget) {
        int pad = widget.drawsOwnBackground() ? 0 : PAD_X * 2;
        // Rounding is applied once to the padded total. Example: content 40 at scale 1.5 gives (40
        // + 8) * 1.5 = 72.
        return Math.round((widget.contentWidth(ctx) + pad) * widget.scale.getFloat());
    }

    /** Scaled box height, including chip padding. */
    public int height(HudWidget widget) {
        int pad = widget.drawsOwnBackground() ? 0 : PAD_Y * 2;
        return Math.round((widget.contentHeight(ctx) + pad) * widget.scale.getFloat());
    }

    /**
     * Absolute screen bounds {@code {x, y, w, h}} for {@code widget} - where it renders and where
     * the editor hit-tests, so the two never disagree.
     *
     * <p>While the widget sits at its {@link HudWidget#atDefaultPosition() default} and supplies a
     * {@link HudWidget#vanillaPosition vanilla position}, that position is used as-is. Otherwise the
     * anchored position is computed through {@link HudLayout}, shifted by
     * {@link HudWidget#dynamicOffsetX} and clamped to the screen.</p>
     *
     * <p>The returned array is a single instance reused across calls - read its values before the
     * next {@code bounds} call.</p>
     *
     * @param widget  widget to measure and place
     * @param screenW full screen width in GUI-scaled pixels
     * @param screenH full screen height in GUI-scaled pixels
     * @return reusable {@code {x, y, width, height}} rectangle
     */
    public int[] bounds(HudWidget widget, int screenW, int screenH) {
        int w = width(widget), h = height(widget);
        rect[2] = w;
        rect[3] = h;
        // A vanilla position is returned as-is, skipping both clamping and dynamicOffsetX.
        if (widget.atDefaultPosition() && widget.vanillaPosition(ctx, w, h, screenW, screenH, rect)) {
            return rect;
        }
        // The dynamic shift is baked into x so both drawing and hit-testing see the same spot.
        int dyn = widget.dynamicOffsetX(ctx);
        // A second clamp is needed because dyn can push the already-clamped anchored x off-screen.
        // The bounds are the same as in HudLayout.x.
        rect[0] = Math.max(0, Math.min(Math.max(0, screenW - w),
                HudLayout.x(widget.anchor.get(), widget.offsetX.get(), w, screenW) + dyn));
        // Vertical placement gets no dynamic shift.
        rect[1] = HudLayout.y(widget.anchor.get(), widget.offsetY.get(), h, screenH);
        rect[2] = w;
        rect[3] = h;
        return rect;
    }

    /**
     * Moves {@code widget} so its box's top-left lands at ({@code x}, {@code y}), re-anchoring to the
     * nearest region and storing the resulting offsets - the layout editor's drag handler.
     */
    public void moveTo(HudWidget widget, int x, int y, int screenW, int screenH) {
        int w = width(widget), h = height(widget);
        // The anchor is chosen from the box centre, using scaled sizes as bounds() does.
        HudLayout.Anchor a = HudLayout.Anchor.nearest(x + w / 2.0, y + h / 2.0, screenW, screenH);
        widget.anchor.set(a);
        // Offsets are rounded to whole pixels, in line with the step of 1 on offsetX and offsetY.
        widget.offsetX.set((double) Math.round(HudLayout.offsetX(a, x, w, screenW)));
        widget.offsetY.set((double) Math.round(HudLayout.offsetY(a, y, h, screenH)));
    }
}
