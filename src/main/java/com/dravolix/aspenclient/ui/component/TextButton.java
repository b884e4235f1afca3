/*
 * Draws a clickable text label, either plain with a rounded hover highlight or boxed with a fill
 * and border, and runs its action on a left click or on keyboard activation. Label and colour come
 * from suppliers read on every frame and width query, so they can change over time. quiet resolves
 * a translated label once and uses the muted colour; boxed takes a label supplier and the
 * secondary colour. Hovering always switches the text to the main colour.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** A small text button, plain or boxed. */
public final class TextButton extends Widget {
    private final Supplier<class_2561> label;
    private final Runnable action;
    private final Supplier<Integer> colour;
    /**
     * Set only by the boxed factory; the constructor yields a plain button.
     */
    private boolean boxed;

    public TextButton(UiContext ui, Supplier<class_2561> label, Supplier<Integer> colour, Runnable action) {
        super(ui);
        this.label = label;
        this.colour = colour;
        this.action = action;
        this.h = 12;
    }

    public static TextButton quiet(UiContext ui, String translationKey, Runnable action) {
        // Resolved once here rather than every frame.
        class_2561 text = ui.text.translated(translationKey, UiText.Weight.MEDIUM);
        // The supplier returns the same resolved text every time, so the label never changes.
        return new TextButton(ui, () -> text, () -> Theme.TEXT_MUTED, action);
    }

    /** A filled, bordered variant of the button. */
    public static TextButton boxed(UiContext ui, Supplier<class_2561> label, Runnable action) {
        TextButton b = new TextButton(ui, label, () -> Theme.TEXT_SECONDARY, action);
        b.boxed = true;
        return b;
    }

    /**
     * Label width plus 4 px padding on each side, recomputed from the supplier on each call.
     */
    @Override public int preferredWidth() { return ui.text.width(label.get()) + 8; }
    @Override public int preferredHeight() { return 12; }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        boolean hover = isMouseOver(mouseX, mouseY);
        if (boxed) {
            UiDraw.card(g, UiDraw.Radius.SMALL, x, y, w, h,
                    hover ? Theme.ROW_HOVER : Theme.FIELD,
                    hover ? ui.theme.accentMuted() : Theme.BORDER);
        } else if (hover) {
            UiDraw.round(g, UiDraw.Radius.SMALL, x, y, w, h, Theme.ROW_HOVER);
        }
        if (hover) ui.pointer();
        class_2561 text = label.get();
        // The text is centred both horizontally and vertically in the bounds.
        ui.text.drawCentredY(g, text, x + (w - ui.text.width(text)) / 2, y, h,
                hover ? Theme.TEXT : colour.get());
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only a left click inside the bounds runs the action.
        if (button != 0 || !isMouseOver(mx, my)) return false;
        action.run();
        return true;
    }

    @Override public boolean focusable() { return true; }
    @Override public void activate() { action.run(); }
}
