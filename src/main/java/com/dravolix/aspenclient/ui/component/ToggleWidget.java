/*
 * Shows and flips a boolean through a getter and a toggler callback and keeps no value of its own,
 * only the knob animation. Each frame the animation targets the getter's current value, and its 0
 * to 1 value blends the track and knob colours and slides the knob. Click, activate and adjust all
 * change the value only through the toggler, so the widget follows changes made elsewhere.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.function.BooleanSupplier;

import net.minecraft.class_332;

/** The pill toggle: the track fades to the accent colour and the knob eases across when on. */
public final class ToggleWidget extends Widget {
    public static final int WIDTH = 22;
    public static final int HEIGHT = 12;

    private final BooleanSupplier getter;
    private final Runnable toggler;
    private final Anim knob;

    public ToggleWidget(UiContext ui, BooleanSupplier getter, Runnable toggler) {
        super(ui);
        this.getter = getter;
        this.toggler = toggler;
        // Starts at the current value, so there is no animation when the widget first appears.
        this.knob = ui.anim(getter.getAsBoolean() ? 1f : 0f);
        this.w = WIDTH;
        this.h = HEIGHT;
    }

    @Override public int preferredWidth() { return WIDTH; }
    @Override public int preferredHeight() { return HEIGHT; }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        boolean on = getter.getAsBoolean();
        knob.target(on ? 1f : 0f);
        float t = knob.update();
        boolean hover = isMouseOver(mouseX, mouseY);
        int track = Theme.mix(ui.theme.accent(), hover ? Theme.ROW_HOVER : Theme.TRACK, t);
        UiDraw.pill(g, x, y, w, h, track);
        int knobColour = Theme.mix(0xFF0D0F12, hover ? 0xFF8B949E : Theme.KNOB_OFF, t);
        // With 22 x 12 bounds, travel is 10 px, so the 8 px knob slides from x + 2 to x + 12.
        int travel = w - h;
        UiDraw.pill(g, x + 2 + Math.round(travel * t), y + 2, h - 4, h - 4, knobColour);
        if (hover) ui.pointer();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        toggler.run();
        return true;
    }

    @Override public boolean focusable() { return true; }
    @Override public void activate() { toggler.run(); }
    /**
     * A positive direction turns the value on and any other direction turns it off. The toggler
     * runs only when the current value differs, so repeated presses do nothing.
     */
    @Override public void adjust(int direction) { if (direction > 0 != getter.getAsBoolean()) toggler.run(); }
}
