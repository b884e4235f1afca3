/*
 * Defines what every UI control shares: the context, stored bounds, size queries used by layout, a
 * render pass and a later popup pass, input handlers and keyboard-focus hooks. The popup hooks
 * pair with the context's single popup owner. A control such as ColourWidget claims it with
 * ui.openPopup(this), checks it with ui.popupOwner() and draws its list in renderPopup, while
 * popupClicked receives clicks for as long as it owns it.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.ui.draw.UiDraw;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_332;

/**
 * Base of every control in the client UI: a box placed by its parent's layout, drawn each frame,
 * and offered input. Every hook has a do-nothing default, so a control overrides only what it
 * reacts to.
 */
public abstract class Widget {
    /**
     * The shared context for text, theme, animations and the popup slot; it is fixed for the
     * widget's lifetime.
     */
    protected final UiContext ui;
    /**
     * Bounds from the last {@link #setBounds}. Subclass constructors may set {@code w} and
     * {@code h} so the widget has a size before the first layout.
     */
    protected int x, y, w, h;

    protected Widget(UiContext ui) {
        this.ui = ui;
    }

    public int x() { return x; }
    public int y() { return y; }
    public int width() { return w; }
    public int height() { return h; }

    /** Only stores the bounds; a widget with children lays them out separately. */
    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean isMouseOver(double mx, double my) {
        // Tests the stored bounds, so before setBounds it uses whatever size the constructor set,
        // at position 0, 0.
        return UiDraw.inside(mx, my, x, y, w, h);
    }

    // --- sizing -------------------------------------------------------------

    /** The width the widget asks layout for; by default its current width. */
    public int preferredWidth() { return w; }

    /** The height the widget asks layout for; by default its current height. */
    public int preferredHeight() { return h; }

    /**
     * The part of the height that lines up with a row's label. Equal to the preferred height
     * unless a control hangs below its line.
     */
    public int baselineHeight() { return preferredHeight(); }

    // --- drawing ------------------------------------------------------------

    public abstract void render(class_332 g, int mouseX, int mouseY);

    /** Drawn after everything else, so a popup floats above its neighbours. Nothing by default. */
    public void renderPopup(class_332 g, int mouseX, int mouseY) {
    }

    /** The keyboard focus ring: an accent outline one pixel outside the bounds. */
    public void drawFocusRing(class_332 g) {
        // Drawn one pixel out on every side, so the ring is 2 pixels wider and taller than the box
        // and leaves its edge uncovered.
        UiDraw.roundOutline(g, UiDraw.Radius.SMALL, x - 1, y - 1, w + 2, h + 2, ui.theme.accent());
    }

    // --- input --------------------------------------------------------------
    // Each handler returns true when it used the event, so the caller stops offering it.

    /**
     * A click while this widget owns the popup. False means the click missed the popup, and the
     * caller closes it.
     */
    public boolean popupClicked(double mx, double my, int button) { return false; }

    public boolean mouseClicked(double mx, double my, int button) { return false; }

    public boolean mouseDragged(double mx, double my, int button) { return false; }

    public boolean mouseReleased(double mx, double my, int button) { return false; }

    public boolean keyPressed(class_11908 event) { return false; }

    public boolean charTyped(class_11905 event) { return false; }

    // --- keyboard focus -----------------------------------------------------

    /** Whether Tab can land on this widget. */
    public boolean focusable() { return false; }

    /** Enter (or Space) on the focused widget. Nothing by default. */
    public void activate() {
    }

    /** Arrow-key nudge on the focused widget: positive is forward. Nothing by default. */
    public void adjust(int direction) {
    }
}
