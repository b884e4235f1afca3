package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.HitTracker;

import net.minecraft.class_1309;

/**
 * <h2>Combo counter</h2>
 * Shows how many hits the player has landed in a row, fed by the client's {@link HitTracker}
 * hook.
 *
 * <p>{@link HitTracker} reports both landed hits and the player getting hurt; the latter is
 * handled in {@link #onPlayerHurt} so a combo doesn't keep counting through damage taken. See
 * {@link ComboLogic} for the actual chain rules (timeout, reset-on-hurt), kept free of Minecraft
 * types.</p>
 */
public final class ComboWidget extends TextHudWidget implements HitTracker.Listener
{

    /**
     * How long without landing a hit before a chain is considered dead, in milliseconds.
     */
    public final NumberSetting timeoutMs = add(new NumberSetting("timeoutMs", 2500, 500, 6000, 100));

    /**
     * Whether the widget hides entirely when there is no active chain; off shows a constant "0"
     * instead.
     */
    public final BooleanSetting hideWhenZero = add(new BooleanSetting("hideWhenZero", true));

    /**
     * <p>The combo rules themselves, separated from Minecraft.</p>
     */
    private final ComboLogic logic = new ComboLogic();

    /**
     * Previous rendered count, so the display string is only rebuilt when the count actually
     * changes rather than reformatting an identical number every frame the chain holds steady.
     */
    private int last = -1;
    /**
     * Cached display string, paired with {@link #last}.
     */
    private String text = "0";

    /**
     * Creates a combo counter anchored near the centre of the screen by default.
     */
    public ComboWidget()
    {
        super(builder("combat.combo_counter", ModuleCategory.COMBAT), HudLayout.Anchor.CENTER, 0, 30);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHit(class_1309 target, long nowMs)
    {
        // The timeout is read on each call, so a setting change applies from the next hit or read;
        // the setting keeps it between 500 and 6000 ms.
        logic.hit(nowMs, timeoutMs.getInt());
    }

    /**
     * {@inheritDoc}
     * <p>Taking damage resets the chain immediately instead of waiting out the timeout window.</p>
     */
    @Override
    public void onPlayerHurt(long nowMs)
    {
        // The hurt time is not needed because the reset is immediate.
        logic.hurt();
    }

    /**
     * Clears the chain on world leave too — the timeout alone would eventually catch it (see
     * {@link ComboLogic#current}), but a fresh world is already an obvious chain-ending boundary and
     * not worth the widget carrying a number across.
     */
    @Override
    protected void onWorldLeave()
    {
        logic.reset();
    }

    /**
     * @return the current combo count for the given moment, without needing a full render context
     */
    public int combo(long nowMs)
    {
        return logic.current(nowMs, timeoutMs.getInt());
    }

    /**
     * <p>Hides the widget when {@link #hideWhenZero} is on and there's no active chain. Always
     * visible in the editor preview so the element stays grabbable there.</p>
     */
    @Override
    public boolean visible(HudContext ctx)
    {
        // preview() is checked first so the editor shows the widget even with no chain; reading
        // combo here can also clear a stale chain.
        return ctx.preview() || !hideWhenZero.get() || combo(ctx.nowMs()) > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String label()
    {
        return "COMBO";
    }

    /**
     * {@inheritDoc} Shows a sample count of 3 in the editor preview when no real chain exists, so the
     * element isn't just a grabbable box with nothing rendered inside it.
     */
    @Override
    protected String value(HudContext ctx)
    {
        // Outside the preview the condition short-circuits on preview(), so combo() runs only once
        // per call.
        int count = (ctx.preview() && combo(ctx.nowMs()) == 0) ? 3 : combo(ctx.nowMs());
        // last starts at -1, so the first call always builds the text; the preview sample of 3 is
        // cached the same way as a real count.
        if (count != last)
        {
            last = count;
            text = Integer.toString(count);
        }
        return text;
    }

    /**
     * <p>Highlights the count with the theme accent at 3 or more; below that the ordinary widget
     * text colour is used.</p>
     */
    @Override
    protected int valueColour(HudContext ctx)
    {
        // Uses the value from the most recent value() call rather than a fresh read, so in the
        // preview the sample of 3 is drawn in the accent colour.
        return last >= 3 ? ctx.theme.accent() : textColour.argb();
    }
}
