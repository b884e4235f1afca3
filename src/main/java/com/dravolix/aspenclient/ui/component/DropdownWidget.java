/*
 * Draws a chip showing the setting's current option and, while the shared UiContext names it popup
 * owner, an animated option list in the popup layer. Clicking or activating the chip toggles
 * ownership through ui.openPopup and ui.closePopup. Clicks inside the popup arrive in
 * popupClicked, which picks an option by row and always closes. Both renderPopup and popupClicked
 * place the list with popupY, so what is drawn and what is hit-tested share one position.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Enum picker. The option list renders in the deferred popup layer so it floats above neighbors. */
public final class DropdownWidget<E extends Enum<E>> extends Widget {
    private static final int ITEM_HEIGHT = 14;

    private final EnumSetting<E> setting;
    /**
     * Eases between 0 (closed) and 1 (open). renderPopup resets its target every frame from popup
     * ownership, so the list also animates shut when another widget takes the popup.
     */
    private final Anim open;
    private int hoveredItem = -1;

    public DropdownWidget(UiContext ui, EnumSetting<E> setting) {
        super(ui);
        this.setting = setting;
        this.open = ui.anim(0);
        this.h = ITEM_HEIGHT;
    }

    @Override
    public int preferredWidth() {
        int widest = 0;
        for (E option : setting.options()) {
            widest = Math.max(widest, ui.text.width(ui.text.of(Labels.enumOption(option), UiText.Weight.REGULAR)));
        }
        return widest + 22; // padding + chevron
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
        UiDraw.card(g, UiDraw.Radius.SMALL, x, y, w, h, hover ? Theme.ROW_HOVER : Theme.FIELD,
                isOpen() ? ui.theme.accentMuted() : Theme.BORDER);

        class_2561 label = ui.text.of(Labels.enumOption(setting.get()), UiText.Weight.REGULAR);
        ui.text.drawCentredY(g, label, x + 6, y, h, Theme.TEXT);

        // Chevron.
        drawChevron(g, x + w - 10, y + h / 2 - 1, isOpen());
        if (hover) {
            ui.pointer();
        }
    }

    private void drawChevron(class_332 g, int cx, int cy, boolean up) {
        int colour = 0xFF8B949E;
        for (int i = 0; i < 3; i++) {
            // Three rows of widths 5, 3 and 1 start at cx-2, cx-1 and cx, so the triangle stays
            // centred on cx. The widest row is on top when pointing down and at the bottom when
            // pointing up.
            int row = up ? cy + 2 - i : cy + i;
            UiDraw.rect(g, cx - 2 + i, row, 5 - i * 2, 1, colour);
        }
    }

    private int popupY(int itemCount) {
        int below = y + h + 2;
        int height = itemCount * ITEM_HEIGHT + 4;
        int screenH = class_310.method_1551().method_22683().method_4502();
        // Flips above the chip when the list would end within 4 px of the screen bottom. Example:
        // y 200, h 14 and 5 options give height 74 and below 216; on a 280 px screen 290 > 276, so
        // the list starts at 200 - 74 - 2 = 124.
        return below + height > screenH - 4 ? y - height - 2 : below;
    }

    @Override
    public void renderPopup(class_332 g, int mouseX, int mouseY) {
        open.target(isOpen() ? 1 : 0);
        float t = open.update();
        // A nearly closed list is skipped entirely, so no rows are drawn and hoveredItem is not
        // recomputed.
        if (t <= 0.01f) {
            return;
        }

        E[] options = setting.options();
        int py = popupY(options.length);
        // Height grows from 60% to the full size as t goes from 0 to 1. Example: 5 options (74 px)
        // at t 0.5 give round(74 * 0.8) = 59.
        int ph = Math.round((options.length * ITEM_HEIGHT + 4) * Math.min(1f, 0.6f + 0.4f * t));
        UiDraw.card(g, UiDraw.Radius.SMALL, x, py, w, ph, Theme.POPUP, Theme.BORDER);

        hoveredItem = -1;
        for (int i = 0; i < options.length; i++) {
            int iy = py + 2 + i * ITEM_HEIGHT;
            // Rows that would spill past the partly grown card are left out; with ph 59, only the
            // first four 14 px rows fit.
            if (iy + ITEM_HEIGHT > py + ph) {
                break;
            }
            boolean hover = UiDraw.inside(mouseX, mouseY, x, iy, w, ITEM_HEIGHT);
            boolean selected = options[i] == setting.get();
            if (hover) {
                hoveredItem = i;
                UiDraw.round(g, UiDraw.Radius.SMALL, x + 2, iy, w - 4, ITEM_HEIGHT, Theme.ROW_HOVER);
                ui.pointer();
            }
            class_2561 label = ui.text.of(Labels.enumOption(options[i]),
                    selected ? UiText.Weight.MEDIUM : UiText.Weight.REGULAR);
            ui.text.drawCentredY(g, label, x + 6, iy, ITEM_HEIGHT, selected ? ui.theme.accent() : Theme.TEXT_SECONDARY);
        }
    }

    @Override
    public boolean popupClicked(double mx, double my, int button) {
        E[] options = setting.options();
        int py = popupY(options.length);
        // Hit-testing uses the full list height, not the animated height being drawn.
        if (!UiDraw.inside(mx, my, x, py, w, options.length * ITEM_HEIGHT + 4)) {
            return false;
        }
        // Rows start 2 px below py. Example: py 124 and a click at 160 give (160-124-2)/14 = 2,
        // the third option. The cast truncates toward zero, so the top inset maps to the first
        // option, while the bottom inset selects nothing but still closes.
        int index = (int) ((my - py - 2) / ITEM_HEIGHT);
        if (index >= 0 && index < options.length) {
            setting.set(options[index]);
        }
        ui.closePopup();
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button toggles; any other button returns false and the click is not
        // consumed.
        if (button != 0 || !isMouseOver(mx, my)) {
            return false;
        }
        if (isOpen()) {
            ui.closePopup();
        } else {
            ui.openPopup(this);
        }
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

    @Override
    public void adjust(int direction) {
        // Changes the value directly without opening the list, passing true for a positive
        // direction.
        setting.cycle(direction > 0);
    }
}
