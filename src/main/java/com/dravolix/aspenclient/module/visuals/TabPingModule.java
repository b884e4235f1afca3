package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.PingMonitor;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * Restyles the tab-list latency readout into a compact coloured number.
 */
public final class TabPingModule extends Module {

    /** The widest readout the column is sized for. */
    private static final String WIDEST = "999ms";

    /** Colour for low latency. */
    private static final int GOOD = 0xFF7EE787;

    public final BooleanSetting showBars = add(new BooleanSetting("showBars", false));
    public final BooleanSetting colourByLatency = add(new BooleanSetting("colourByLatency", true));
    public final BooleanSetting showUnit = add(new BooleanSetting("showUnit", true));

    /**
     * Use the client's own measured ping instead of the server-reported one for the
     * local player's row. For everyone else the server's number is the only one there is.
     */
    public final BooleanSetting measuredSelf = add(new BooleanSetting("measuredSelf", true));

    private final PingMonitor monitor;

    public TabPingModule(final PingMonitor monitor) {
        super(builder("visuals.tab_ping", ModuleCategory.VISUALS).enabledByDefault());
        this.monitor = monitor;
    }

    /**
     * Width the latency column needs: room for the text, plus vanilla's width when the
     * bars are shown too.
     */
    public int columnWidth(final int vanilla) {
        if (!this.isEnabled()) {
            return vanilla;
        }
        final class_327 font = class_310.method_1551().field_1772;
        // Width of "999ms" plus 2 px, fixed whether or not showUnit is on.
        final int text = font.method_1727(WIDEST) + 2;
        // With bars, the text column sits beside vanilla's width plus a 1 px gap.
        return this.showBars.get() ? vanilla + text + 1 : text;
    }

    /**
     * Draws the readout for {@code info} right-aligned in the column starting at {@code x}.
     *
     * @return whether the vanilla latency icon should be skipped; false while disabled
     *     or while bars are shown.
     */
    public boolean render(final class_332 g, final int width, final int x, final int y,
                          final class_640 info) {
        if (!this.isEnabled()) {
            return false;
        }

        final class_327 font = class_310.method_1551().field_1772;
        final int ms = this.latency(info);

        // A negative latency, unknown or not yet reported, shows "?".
        final String text = ms < 0 ? "?" : (this.showUnit.get() ? (ms + "ms") : Integer.toString(ms));
        // Below 80 ms uses GOOD, 80–149 a second colour, and 150 and up a third. Unknown latency
        // and colouring off both draw white.
        final int colour = !this.colourByLatency.get() || ms < 0 ? 0xFFFFFFFF
                : ms < 80 ? GOOD
                  : ms < 150 ? 0xFFF2CC60
                    : 0xFFFF6B6B;

        // Leave room for vanilla's bars at the right edge when they are shown; otherwise
        // a 1px inset.
        final int right = x + width - (this.showBars.get() ? 12 : 1);

        // Right-aligned: the text starts at right minus its own width.
        g.method_51433(font, text, right - font.method_1727(text), y, colour, true);

        // The vanilla icon is skipped only when bars are off, since with bars on it draws beside
        // the text.
        return !this.showBars.get();
    }

    /**
     * The measured figure for the local player's own row, the server's for everyone else,
     * falling back to the server's when ours is not available yet.
     */
    private int latency(final class_640 info) {
        final var mc = class_310.method_1551();
        // Only the local player's row, matched by UUID. field_1724 is null outside a world, so
        // everyone falls back to the server's number there.
        if (this.measuredSelf.get() && mc.field_1724 != null
                && info.method_2966().id().equals(mc.field_1724.method_5667())) {
            final int real = this.monitor.latency();
            // A negative value means no measurement is available yet, so the server's figure is
            // used.
            if (real >= 0) {
                return real;
            }
        }
        return info.method_2959();
    }
}
