/*
 * Holds a search query of at most 48 characters and reports every change through the callback,
 * which receives the whole current string. A click inside focuses the field, and a right-click
 * also empties it. Typed characters append only while there is room, and backspace drops the last
 * character or, with the modifier held, clears everything. render draws the box, the magnifier,
 * the placeholder or the query, and a blinking caret just after the text while focused.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/** A search field: a magnifier, the query, and a blinking caret. Right-click empties it. */
public final class SearchField extends Widget {
    /**
     * Enforced in both places text enters: setQuery keeps only the first 48 characters of longer
     * input, and charTyped refuses more.
     */
    private static final int MAX_LENGTH = 48;

    private final Consumer<String> onChange;
    private final StringBuilder query = new StringBuilder();
    private class_2561 placeholder;

    public SearchField(UiContext ui, Consumer<String> onChange) {
        super(ui);
        this.onChange = onChange;
        this.placeholder = ui.text.translated("aspenclient.clickgui.search", UiText.Weight.REGULAR);
    }

    public String query() { return query.toString(); }

    /**
     * Fires the callback even when the text is unchanged, for example when clearing an already
     * empty query.
     */
    public void setQuery(String text) {
        query.setLength(0);
        query.append(text, 0, Math.min(text.length(), MAX_LENGTH));
        onChange.accept(query());
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        boolean focused = ui.isFocused(this);
        boolean hover = isMouseOver(mouseX, mouseY);
        UiDraw.card(g, UiDraw.Radius.MEDIUM, x, y, w, h,
                hover ? Theme.CARD_HOVER : Theme.FIELD,
                focused ? ui.theme.accentMuted() : Theme.BORDER);

        // The magnifier takes the accent colour while the field is focused.
        drawMagnifier(g, x + 8, y + h / 2 - 3, focused ? ui.theme.accent() : 0xFF6B7380);

        int tx = x + 20;
        if (query.isEmpty()) {
            ui.text.drawCentredY(g, placeholder, tx, y, h, Theme.TEXT_FAINT);
        } else {
            class_2561 text = ui.text.of(query(), UiText.Weight.REGULAR);
            ui.text.drawCentredY(g, text, tx, y, h, Theme.TEXT);
            // The caret's x moves to 1 px past the drawn query; with no query it stays at the text
            // start, over the placeholder.
            tx += ui.text.width(text) + 1;
        }
        // The caret blinks on a 500 ms beat.
        if (focused && class_156.method_658() / 500L % 2L == 0L) {
            // The caret is 9 px tall and vertically centred in the field.
            UiDraw.rect(g, tx, y + (h - 9) / 2, 1, 9, ui.theme.accent());
        }
        if (hover) ui.textCursor();
    }

    private static void drawMagnifier(class_332 g, int x, int y, int colour) {
        UiDraw.roundOutline(g, UiDraw.Radius.SMALL, x, y, 6, 6, colour);
        UiDraw.rect(g, x + 5, y + 5, 2, 1, colour);
        UiDraw.rect(g, x + 6, y + 6, 2, 1, colour);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any button inside focuses the field and is consumed; only the right button also clears
        // the query.
        if (isMouseOver(mx, my)) {
            ui.focus(this, false);
            if (button == 1) setQuery("");
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(class_11908 event) {
        // Backspace on an empty query returns false, so the key is left for others.
        if (event.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && !query.isEmpty()) { // backspace
            if (event.method_74240()) {
                setQuery(""); // with the modifier held, backspace clears the whole query
            } else {
                query.setLength(query.length() - 1);
                onChange.accept(query());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(class_11905 event) {
        // Appends only when the event passes its own check and there is room. At 48 characters
        // further input returns false.
        if (event.method_74227() && query.length() < MAX_LENGTH) {
            query.append(event.method_74226());
            onChange.accept(query());
            return true;
        }
        return false;
    }

    @Override
    public boolean focusable() { return true; }
}
