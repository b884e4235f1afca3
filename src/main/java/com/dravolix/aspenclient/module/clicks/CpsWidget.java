package com.dravolix.aspenclient.module.clicks;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

/**
 * <h2>Clicks-per-second counter</h2>
 * Shows recent button activity in clicks per second, as reported by the HUD context's click
 * tracker over a configurable window.
 *
 * <p>The displayed value is only rebuilt when it actually changes (see
 * {@link #value(HudContext)}), keeping the per-frame cost near zero.</p>
 */
public final class CpsWidget extends TextHudWidget
{

    /**
     * Averaging window, in milliseconds. A larger window reads more smoothly; a smaller one
     * responds faster but can flicker.
     */
    public final NumberSetting windowMs = add(new NumberSetting("windowMs", 1000, 250, 3000, 50));

    /**
     * Whether to include the right button (use/block), in addition to the left click.
     */
    public final BooleanSetting showRight = add(new BooleanSetting("showRight", true));

    /**
     * Whether to include the middle button.
     */
    public final BooleanSetting showMiddle = add(new BooleanSetting("showMiddle", false));

    /**
     * Last observed value key, so the string is only rebuilt when the count changes.
     */
    private long lastKey = Long.MIN_VALUE;

    /**
     * Cached display string.
     */
    private String text = "0";

    /**
     * Creates a CPS counter anchored near the top-left corner.
     */
    public CpsWidget()
    {
        // Enabled by default, unlike the other widgets in these files.
        super(builder("clicks.cps_counter", ModuleCategory.CLICKS)
                        .enabledByDefault(),
                HudLayout.Anchor.TOP_LEFT, 4, 68);
    }

    /**
     * @return the CPS for one button over the configured window
     */
    public int cps(HudContext ctx, int button)
    {
        // The window comes straight from windowMs, so its 250 to 3000 ms bounds also bound what
        // the tracker averages over.
        return ctx.clicks.cps(button, ctx.nowMs(), windowMs.getInt());
    }

    /**
     * @return {@code CPS}
     */
    @Override
    protected String label()
    {
        return "CPS";
    }

    /**
     * @return the count(s), e.g. {@code 12} or {@code 12 | 0}
     */
    @Override
    protected String value(HudContext ctx)
    {
        // Buttons 0, 1 and 2 are left, right and middle; right and middle are read only when their
        // columns are shown.
        int left = cps(ctx, 0);
        // -1 marks a hidden column; both the change key and the string builder below depend on
        // that marker.
        int right = showRight.get() ? cps(ctx, 1) : -1;
        int middle = showMiddle.get() ? cps(ctx, 2) : -1;

        // Cheap change key so we only rebuild the string when something ticks over.
        long key = ((long) left << 42) ^ (((long) (right + 1)) << 21) ^ (middle + 1);
        // The +1 turns the -1 marker into 0 so hidden and shown columns give different keys. Each
        // field gets 21 bits, so keys stay distinct only while counts are below 2,097,152. lastKey
        // starts at Long.MIN_VALUE so the first call builds the string.
        if (key != lastKey)
        {
            lastKey = key;
            StringBuilder sb = new StringBuilder().append(left);
            if (right >= 0)
            {
                sb.append(" | ").append(right);
            }
            if (middle >= 0)
            {
                sb.append(" | ").append(middle);
            }
            text = sb.toString();
        }
        return text;
    }
}
