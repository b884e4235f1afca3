/*
 * Shows a setting's colour as a swatch plus hex text. When clicked or activated, it claims the
 * context's single popup through ui.openPopup(this) to list Theme.ACCENT_PRESETS below or above
 * itself. renderPopup eases the list open with an Anim and draws each preset with the hex it would
 * apply, marking the one that matches the current colour; popupClicked maps a click's row back to
 * a preset and writes it to the setting. Arrow-key adjust cycles through the same presets. Whether
 * the popup is open is never stored here; it is read from ui.popupOwner() each time.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Colour picker: a swatch with the hex value, opening a list of the theme's preset colours in the
 * deferred popup layer. There is no typed entry; the screen sends typed characters to search only.
 */
public final class ColourWidget extends Widget {
    /**
     * Height of the field and of every popup row.
     */
    private static final int ITEM_HEIGHT = 14;
    /** Side of the square swatch, in the field and in each popup row. */
    private static final int SWATCH = 8;

    private final ColourSetting setting;
    /**
     * Eases the popup from 0, closed, to 1, open; it starts at 0 so the list begins hidden.
     */
    private final Anim open;
    /**
     * Null until the first render, so the first frame always builds the label.
     */
    private Integer lastArgb;
    /**
     * Label cached for lastArgb, replaced by hexText() when the colour differs.
     */
    private class_2561 hexText;

    public ColourWidget(UiContext ui, ColourSetting setting) {
        super(ui);
        this.setting = setting;
        this.open = ui.anim(0);
        this.h = ITEM_HEIGHT;
    }

    /** The hex shown for a colour; the alpha pair is left off where the setting has no alpha. */
    private String hex(int argb) {
        String full = ColourSetting.toHex(argb);
        return setting.allowsAlpha() ? full : full.substring(0, 7);
    }

    /** The live value's hex, rebuilt only when the value changes (Reset included). */
    private class_2561 hexText() {
        int argb = setting.argb();
        // lastArgb != argb unboxes the Integer, so the null test must come first or the first call
        // would throw.
        if (lastArgb == null || lastArgb != argb) {
            lastArgb = argb;
            hexText = ui.text.of(hex(argb), UiText.Weight.MONO);
        }
        return hexText;
    }

    @Override
    public int preferredWidth() {
        // Swatch inset, swatch, gap, text, right padding.
        return 3 + SWATCH + 5 + ui.text.width(hexText()) + 6;
    }

    @Override
    public int preferredHeight() {
        return ITEM_HEIGHT;
    }

    private boolean isOpen() {
        return ui.popupOwner() == this;
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        boolean hover = isMouseOver(mouseX, mouseY);
        // The border switches to the muted accent while this widget owns the popup.
        UiDraw.card(g, UiDraw.Radius.SMALL, x, y, w, h, hover ? Theme.ROW_HOVER : Theme.FIELD,
                isOpen() ? ui.theme.accentMuted() : Theme.BORDER);

        // Read every frame, so a reset or an outside change shows at once.
        drawSwatch(g, x + 3, y + (h - SWATCH) / 2, setting.argb());
        ui.text.drawCentredY(g, hexText(), x + 3 + SWATCH + 5, y, h, Theme.TEXT_SECONDARY);
        if (hover) {
            ui.pointer();
        }
    }

    private static void drawSwatch(class_332 g, int sx, int sy, int argb) {
        UiDraw.card(g, UiDraw.Radius.SMALL, sx, sy, SWATCH, SWATCH, argb, Theme.BORDER);
    }

    /** The colour a preset becomes when picked: a setting that allows alpha keeps its own. */
    private int applied(int preset) {
        // Example: setting 0x80112233 and preset 0xFF4488CC give 0x804488CC; with no alpha the
        // preset is used as is, its own alpha included.
        return setting.allowsAlpha() ? (setting.argb() & 0xFF000000) | (preset & 0x00FFFFFF) : preset;
    }

    /** The preset matching the current colour (alpha ignored), or -1 for a custom colour. */
    private int selectedIndex() {
        int rgb = setting.argb() & 0x00FFFFFF;
        int[] presets = Theme.ACCENT_PRESETS;
        for (int i = 0; i < presets.length; i++) {
            // Alpha is masked off on both sides, so a setting with its own alpha still matches its
            // preset.
            if ((presets[i] & 0x00FFFFFF) == rgb) {
                return i;
            }
        }
        return -1;
    }

    private int popupY(int itemCount) {
        int below = y + h + 2;
        int height = itemCount * ITEM_HEIGHT + 4;
        int screenH = class_310.method_1551().method_22683().method_4502();
        // Example: y 400, h 14, 6 presets and a screen 480 high give below 416 and height 88; 504
        // > 476, so the list goes above at 400 - 88 - 2 = 310.
        return below + height > screenH - 4 ? y - height - 2 : below;
    }

    @Override
    public void renderPopup(class_332 g, int mouseX, int mouseY) {
        // The target follows popup ownership every frame, so a close from anywhere fades the list
        // out.
        open.target(isOpen() ? 1 : 0);
        float t = open.update();
        // Almost closed counts as closed: nothing is drawn and the pointer is not claimed.
        if (t <= 0.01f) {
            return;
        }

        int[] presets = Theme.ACCENT_PRESETS;
        int py = popupY(presets.length);
        // The card grows from 60% to full height as t goes from 0 to 1; at t = 0.5 it is 80%.
        int ph = Math.round((presets.length * ITEM_HEIGHT + 4) * Math.min(1f, 0.6f + 0.4f * t));
        UiDraw.card(g, UiDraw.Radius.SMALL, x, py, w, ph, Theme.POPUP, Theme.BORDER);

        int selected = selectedIndex();
        for (int i = 0; i < presets.length; i++) {
            int iy = py + 2 + i * ITEM_HEIGHT;
            // Rows stop at the first one that does not yet fit inside the growing card.
            if (iy + ITEM_HEIGHT > py + ph) {
                break;
            }
            if (UiDraw.inside(mouseX, mouseY, x, iy, w, ITEM_HEIGHT)) {
                UiDraw.round(g, UiDraw.Radius.SMALL, x + 2, iy, w - 4, ITEM_HEIGHT, Theme.ROW_HOVER);
                ui.pointer();
            }
            drawSwatch(g, x + 5, iy + (ITEM_HEIGHT - SWATCH) / 2, presets[i]);
            boolean current = i == selected;
            // Labels are built anew each frame, since the selected row's weight and the applied
            // alpha can change.
            class_2561 label = ui.text.of(hex(applied(presets[i])),
                    current ? UiText.Weight.MEDIUM : UiText.Weight.REGULAR);
            ui.text.drawCentredY(g, label, x + 5 + SWATCH + 5, iy, ITEM_HEIGHT,
                    current ? ui.theme.accent() : Theme.TEXT_SECONDARY);
        }
    }

    @Override
    public boolean popupClicked(double mx, double my, int button) {
        int[] presets = Theme.ACCENT_PRESETS;
        int py = popupY(presets.length);
        // The hit test uses the full-size card, whatever stage the opening animation has reached.
        if (!UiDraw.inside(mx, my, x, py, w, presets.length * ITEM_HEIGHT + 4)) {
            return false;
        }
        // Example: a click 20 below py gives (20 - 2) / 14 = 1, the second row; a click in the
        // bottom padding gives the preset count, so nothing is set.
        int index = (int) ((my - py - 2) / ITEM_HEIGHT);
        if (index >= 0 && index < presets.length) {
            setting.set(applied(presets[index]));
        }
        // Any click inside the card closes the popup, whether or not it hit a preset.
        ui.closePopup();
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 toggles the list; other buttons pass on.
        if (button != 0 || !isMouseOver(mx, my)) {
            return false;
        }
        activate();
        return true;
    }

    @Override
    public boolean focusable() {
        return true;
    }

    @Override
    public void activate() {
        if (isOpen()) {
            ui.closePopup();
        } else {
            ui.openPopup(this);
        }
    }

    /**
     * Steps to the next or previous preset, wrapping at either end. From a custom colour, forward
     * starts at the first preset and backward at the last.
     */
    @Override
    public void adjust(int direction) {
        if (direction == 0) {
            return;
        }
        int[] presets = Theme.ACCENT_PRESETS;
        int current = selectedIndex();
        // Example: with 6 presets, forward from index 5 wraps to 0, and backward from 0 gives
        // floorMod(-1, 6) = 5.
        int next = current < 0 ? (direction > 0 ? 0 : presets.length - 1)
                : Math.floorMod(current + (direction > 0 ? 1 : -1), presets.length);
        // Goes through applied, so an alpha setting keeps its own alpha while stepping.
        setting.set(applied(presets[next]));
    }
}
