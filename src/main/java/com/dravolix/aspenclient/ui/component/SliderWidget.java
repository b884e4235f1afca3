/*
 * Shows a number setting as a track, fill and knob, with the formatted value right-aligned beside
 * it, and edits it by mouse or keyboard. A left click on the track, with 3 px of slack, starts a
 * drag and sets the value from the cursor's x; drag events keep setting it until release clears
 * the flag. The fill animation eases towards the setting's normalised value but snaps to it while
 * dragging. The value label is cached and rebuilt only when the numeric value changes.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** A slider for a number setting, with the current value drawn to its right. Dragging writes
 *  straight into the setting. */
public final class SliderWidget extends Widget {
    /**
     * Together with the 6 px gap and the 30 px value area, this gives a preferred width of 132.
     * The real track width is whatever w leaves after those 36 px.
     */
    private static final int TRACK_WIDTH = 96;
    private static final int VALUE_WIDTH = 30;

    private final NumberSetting setting;
    private final Anim fill;
    private boolean dragging;
    /**
     * NaN never equals any double, so the first render always builds the value label.
     */
    private double lastValue = Double.NaN;
    private class_2561 valueText;

    public SliderWidget(UiContext ui, NumberSetting setting) {
        super(ui);
        this.setting = setting;
        this.fill = ui.anim((float) setting.normalised());
        this.h = 10;
    }

    @Override public int preferredWidth() { return TRACK_WIDTH + 6 + VALUE_WIDTH; }
    @Override public int preferredHeight() { return 10; }

    private int trackX() { return x; }
    /**
     * With w = 132 this gives 96 px. Both drawing and mouse mapping use it, so they agree.
     */
    private int trackWidth() { return w - 6 - VALUE_WIDTH; }

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        // While dragging the fill follows the cursor live; otherwise it eases to the value.
        if (dragging) fill.snap((float) setting.normalised());
        else fill.target((float) setting.normalised());
        float t = fill.update();
        int tw = trackWidth();
        int cy = y + h / 2;
        boolean hover = isMouseOver(mouseX, mouseY) || dragging;

        UiDraw.pill(g, trackX(), cy - 2, tw, 4, Theme.TRACK);
        // Fill length in pixels, for example 96 * 0.5 = 48. Drawing at least 4 px keeps a round
        // cap visible at zero.
        int filled = Math.round(tw * t);
        UiDraw.pill(g, trackX(), cy - 2, Math.max(filled, 4), 4, ui.theme.accent());
        int knob = hover ? 9 : 8;
        // The knob is centred on the end of the fill and grows by 1 px on hover or while dragging.
        UiDraw.pill(g, trackX() + filled - knob / 2, cy - knob / 2, knob, knob, Theme.KNOB_LIGHT);

        if (setting.get().doubleValue() != lastValue) {
            lastValue = setting.get().doubleValue();
            // The value label is rebuilt only when the value changes.
            valueText = ui.text.of(format(setting), UiText.Weight.MONO);
        }
        // The label is right-aligned to the widget's right edge and vertically centred.
        ui.text.drawRightAligned(g, valueText, x + w, y + (h - ui.text.height()) / 2, ui.theme.accent());

        if (hover) ui.resizeCursor();
    }

    /** Integer settings print as whole numbers; others are rounded to two decimals and always
     *  show at least one. */
    static String format(NumberSetting s) {
        // 2.5 prints as "2.5". 3.0 becomes 3.00, then 3, then "3.0". 100.0 strips to 1E+2, but
        // toPlainString gives "100", which becomes "100.0". 1.005 starts from the decimal string
        // "1.005" and rounds half up to "1.01".
        if (s.isInteger()) return Integer.toString(s.getInt());
        BigDecimal value = BigDecimal.valueOf(s.getDouble())
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        String plain = value.toPlainString();
        return plain.contains(".") ? plain : plain + ".0";
    }

    private void setFromMouse(double mx) {
        // Maps the cursor to 0..1 across the track: x 48 on a 96 px track starting at 0 gives 0.5.
        // The max of 1 prevents division by zero on a zero-width track, and the clamp keeps drags
        // past either end at the limits.
        double n = (mx - trackX()) / Math.max(1, trackWidth());
        setting.setNormalised(Math.max(0, Math.min(1, n)));
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0) return false;
        // The hit box is 3 px larger than the track on every side and excludes the value label.
        if (UiDraw.inside(mx, my, x - 3, y - 3, trackWidth() + 6, h + 6)) {
            dragging = true;
            setFromMouse(mx);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button) {
        if (dragging) { setFromMouse(mx); return true; }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Returns true only if a drag was actually in progress.
        boolean was = dragging;
        dragging = false;
        return was;
    }

    @Override public boolean focusable() { return true; }

    @Override
    public void adjust(int direction) {
        // Steps by the setting's own step, or by 1% of the range when it has none: min 0 and max
        // 10 give 0.1.
        double step = setting.step() > 0 ? setting.step() : (setting.max() - setting.min()) / 100.0;
        setting.set(setting.get().doubleValue() + direction * step);
    }
}
