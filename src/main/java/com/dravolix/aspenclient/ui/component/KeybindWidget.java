/*
 * Shows a key binding as a chip and edits it by capture. A click or activate makes this widget the
 * UiContext's capturing widget; the next mouse click or key press then comes back here, is written
 * to the setting, and always ends capture. The label and conflict list are cached and rebuilt when
 * the setting changes elsewhere. Conflicts are also recomputed every frame, so renderPopup can
 * show a warning tooltip while the chip is hovered.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Click to capture the next key or mouse button; Backspace or Delete clears. A
 * bind shared with another setting gets a tooltip listing the conflict.
 */
public final class KeybindWidget extends Widget {
    private final KeybindSetting setting;
    private KeyBind lastBind; // detects external changes so the label updates
    private class_2561 label;
    private List<String> conflicts = List.of();

    public KeybindWidget(UiContext ui, KeybindSetting setting) {
        super(ui);
        this.setting = setting;
        this.h = 12;
        // Runs after setting is assigned, because refresh reads it to build the label and the
        // conflicts.
        refresh();
    }

    private boolean capturing() {
        return ui.capturing() == this;
    }

    private void refresh() {
        lastBind = setting.get();
        label = ui.text.style(displayName(lastBind).method_27661(), UiText.Weight.MONO);
        // Conflicts are recomputed together with the label so the chip and
        // the tooltip agree.
        conflicts = ui.keybinds.conflictsFor(setting);
    }

    /** The localized name of {@code bind}: a key, a mouse button, or "None". */
    public static class_2561 displayName(KeyBind bind) {
        // The switch expression has no default, so a new KeyBind type will not compile until it
        // gets a case here.
        return switch (bind.type()) {
            case NONE -> class_2561.method_43471("aspenclient.keybind.none");
            case KEY -> class_3675.class_307.field_1668.method_1447(bind.code()).method_27445();
            case MOUSE -> class_3675.class_307.field_1672.method_1447(bind.code()).method_27445();
        };
    }

    @Override
    public int preferredWidth() {
        // Sized for the text actually shown, so the chip widens while listening, but never below
        // 28 px.
        return Math.max(28, ui.text.width(capturing() ? listeningLabel() : label) + 12);
    }

    @Override
    public int preferredHeight() {
        return 12;
    }

    private class_2561 listeningLabel() {
        return ui.text.translated("aspenclient.keybind.listening", UiText.Weight.MONO);
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        if (!setting.get().equals(lastBind)) {
            refresh(); // changed outside capture
        }
        conflicts = ui.keybinds.conflictsFor(setting); // other binds may move on or off the key
        boolean hover = isMouseOver(mouseX, mouseY);
        boolean listening = capturing();
        // While listening, the border alternates between accent and muted accent every 400 ms.
        // Otherwise a conflict tints it with the warning colour at 60% alpha.
        int border = listening ? (class_156.method_658() / 400 % 2 == 0 ? ui.theme.accent() : ui.theme.accentMuted())
                : conflicts.isEmpty() ? Theme.BORDER : Theme.withAlpha(Theme.WARNING, 0.6f);
        UiDraw.card(g, UiDraw.Radius.SMALL, x, y, w, h, hover ? Theme.ROW_HOVER : 0xFF1F242B, border);

        class_2561 text = listening ? listeningLabel() : label;
        // Colour precedence is listening first, then conflict, then bound versus unbound.
        int colour = listening ? ui.theme.accent()
                : !conflicts.isEmpty() ? Theme.WARNING
                : setting.get().isBound() ? Theme.TEXT_SECONDARY : Theme.TEXT_FAINT;
        ui.text.drawCentredY(g, text, x + (w - ui.text.width(text)) / 2, y, h, colour);
        if (hover) {
            ui.pointer();
        }
    }

    @Override
    public void renderPopup(class_332 g, int mouseX, int mouseY) {
        // The tooltip needs at least one conflict and a hover, and it is hidden while capturing.
        if (conflicts.isEmpty() || capturing() || !isMouseOver(mouseX, mouseY)) {
            return;
        }
        class_2561 title = ui.text.translated("aspenclient.keybind.conflict", UiText.Weight.MEDIUM);
        int width = ui.text.width(title);
        for (String c : conflicts) {
            width = Math.max(width, ui.text.width(ui.text.of(c, UiText.Weight.REGULAR)));
        }

        int boxW = width + 12;
        // One 11 px line for the title plus one per conflict, with 8 px of padding. Example: two
        // conflicts give 8 + 33 = 41.
        int boxH = 8 + 11 * (conflicts.size() + 1);
        // Example: for a chip ending at 60 with a 100 px box, bx becomes 4 rather than -40; the
        // right edge is not clamped.
        int bx = Math.max(4, x + w - boxW); // flush with the chip, screen-clamped
        int by = y + h + 4;

        UiDraw.card(g, UiDraw.Radius.SMALL, bx, by, boxW, boxH, Theme.POPUP, Theme.withAlpha(Theme.WARNING, 0.5f));
        ui.text.draw(g, title, bx + 6, by + 5, Theme.WARNING);
        for (int i = 0; i < conflicts.size(); i++) {
            ui.text.draw(g, ui.text.of(conflicts.get(i), UiText.Weight.REGULAR), bx + 6, by + 5 + 11 * (i + 1),
                    Theme.TEXT_MUTED);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (capturing()) {
            // Any click while capturing ends capture and is consumed, including one outside the
            // chip and a left or right click that binds nothing.
            if (button >= 2 && button <= 7) { // 0/1 are left/right click; only other buttons can be bound
                setting.set(KeyBind.mouse(button));
            }
            ui.setCapturing(null);
            return true;
        }
        if (button == 0 && isMouseOver(mx, my)) {
            ui.setCapturing(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(class_11908 event) {
        // Keys reach this widget's logic only while it is the one capturing.
        if (!capturing()) {
            return false;
        }
        int key = event.comp_4795();
        if (key == GLFW.GLFW_KEY_ESCAPE) { // ESC keeps the current bind
        } else if (key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE) { // Backspace/Delete clears
            setting.unbind();
        } else if (key >= KeyBind.MIN_KEY && key <= KeyBind.MAX_KEY) {
            setting.set(KeyBind.key(key));
        }
        // Every key ends capture and is reported as handled, including keys outside
        // MIN_KEY..MAX_KEY that change nothing.
        ui.setCapturing(null);
        return true;
    }

    @Override
    public boolean focusable() {
        return true;
    }

    @Override
    public void activate() {
        // Unlike DropdownWidget.activate, this never toggles: activating while already capturing
        // leaves capture on.
        ui.setCapturing(this);
    }
}
