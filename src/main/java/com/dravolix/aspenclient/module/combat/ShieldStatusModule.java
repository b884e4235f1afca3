/*
 * Shows whether a shield is disabled or ready again, as an icon with a draining bar and an
 * optional seconds countdown below the screen centre. onShieldBroken records, per entity id, when
 * the cooldown ends and how long it lasts, and marks that entity as tracked. Each frame,
 * renderOverlay asks subject for the entity to show; subject first prunes stale entries and
 * otherwise falls back to a shield-holding player under the crosshair. The readout steps aside
 * while the shield-break animation plays, using the same elytra-based offset so both share one
 * column.
 */
package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudOverlay;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.render.LookTarget;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.service.ShieldTracker;
import com.dravolix.aspenclient.ui.component.ModulePreview;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class ShieldStatusModule
        extends Module
        implements HudOverlay, ModulePreview, ShieldTracker.Listener {

    /**
     * Distance handed to LookTarget.find for the crosshair fallback.
     */
    private static final double LOOK_RANGE = 32.0;

    public final NumberSetting size =
            add(new NumberSetting("size", 2, 1, 8, 1));

    public final NumberSetting offsetY =
            add(new NumberSetting("offsetY", 22, 4, 120, 1));

    public final BooleanSetting showCountdown =
            add(new BooleanSetting("showCountdown", true));

    public final BooleanSetting showWhenLooking =
            add(new BooleanSetting("showWhenLooking", true));

    /** How long a freed shield keeps showing as {@link State#READY}. */
    public final NumberSetting readyMs =
            add(new NumberSetting("readyMs", 1500, 0, 5000, 100));

    public final ColourSetting disabledColour =
            add(new ColourSetting("disabledColour", 0xFFFF4545, true));

    public final ColourSetting readyColour =
            add(new ColourSetting("readyColour", 0xFF55E07A, true));

    /**
     * Both are read every frame: elytra for the vertical offset, and shieldBreak to stay hidden
     * while its animation runs.
     */
    private final ElytraIndicatorModule elytra;
    private final ShieldBreakModule shieldBreak;

    /**
     * Only renderOverlay sets HIDDEN, at the start of each frame; draw paints any state other than
     * DISABLED in the ready colour.
     */
    public enum State { HIDDEN, DISABLED, READY }

    /** Entity id to the time in ms its shield comes back up. */
    private final Map<Integer, Long> disabledUntil = new HashMap<>();

    /** The break-time cooldown length, for the readout's progress bar. */
    private final Map<Integer, Long> cooldownLength = new HashMap<>();

    /** Entity whose shield broke most recently; -1 when none. */
    private int trackedId = -1;

    /**
     * Holds HIDDEN for any frame that exits early, because renderOverlay resets it first.
     */
    private State lastState = State.HIDDEN;

    public ShieldStatusModule(
            ElytraIndicatorModule elytra,
            ShieldBreakModule shieldBreak
    ) {
        super(builder("combat.shield_status", ModuleCategory.COMBAT)
                .withToggleKey());

        this.elytra = elytra;
        this.shieldBreak = shieldBreak;
    }

    /* ------------------------------------------------------------- */
    /* Tracker                                                     */
    /* ------------------------------------------------------------- */

    @Override
    public void onShieldBroken(
            class_1309 target,
            long nowMs,
            int cooldownTicks
    ) {
        // Ticks convert at 50 ms each, so 100 ticks mark the shield down until nowMs + 5000; a
        // later break of the same entity overwrites both entries.
        long ms = cooldownTicks * 50L;
        // There is no isEnabled check, so cooldowns keep being recorded while the module is off
        // and show correctly if it is switched on mid-cooldown.
        disabledUntil.put(target.method_5628(), nowMs + ms);
        cooldownLength.put(target.method_5628(), ms);
        trackedId = target.method_5628();
    }

    /** Seconds left on {@code entityId}'s shield; 0 once it's back up. */
    public float secondsLeft(int entityId, long nowMs) {
        // Ids never recorded, or already pruned, report 0.
        Long until = disabledUntil.get(entityId);

        return until == null
                ? 0f
                : Math.max(0f, (until - nowMs) / 1000f);
    }

    public State lastState() {
        return lastState;
    }

    @Override
    protected void onWorldLeave() {
        // lastState is left alone here; it resets on the next renderOverlay call.
        disabledUntil.clear();
        cooldownLength.clear();
        trackedId = -1;
    }

    /* ------------------------------------------------------------- */
    /* Overlay                                                     */
    /* ------------------------------------------------------------- */

    /** Whether the player holds an item that blocks attacks in either hand. */
    private static boolean holdsShield(class_1657 player) {
        return player.method_6047().method_57826(class_9334.field_56396)
                || player.method_6079().method_57826(class_9334.field_56396);
    }

    /** The entity whose shield the readout follows, or null. */
    @Nullable
    private class_1297 subject(class_310 mc, long now, float partial) {
        // Drop trackings whose entity is gone, or whose cooldown ended
        // more than readyMs ago.
        Iterator<Map.Entry<Integer, Long>> it =
                disabledUntil.entrySet().iterator();

        // Pruning runs on each subject call, once per drawn frame, through the iterator's remove
        // so the map can change mid-loop; cooldownLength must be kept in step by hand.
        while (it.hasNext()) {
            Map.Entry<Integer, Long> e = it.next();

            // Relies on mc.field_1687 being non-null, which renderOverlay checks before calling
            // subject.
            class_1297 entity = mc.field_1687.method_8469(e.getKey());
            if (entity == null || entity.method_31481()) {
                it.remove();
                cooldownLength.remove(e.getKey());
                continue;
            }

            // A shield that's blocking again is back up; end the cooldown now.
            if (now < e.getValue()
                    && entity instanceof class_1309 living
                    && living.method_6039()) {
                // Moving the end to now makes secondsLeft return 0 and starts the readyMs window
                // from this moment.
                e.setValue(now);
            }

            // An entry outlives its end by readyMs so the icon can show READY; an end of 10000
            // with readyMs 1500 is removed on the first frame after 11500, and with readyMs 0 as
            // soon as now passes the end.
            if (now > e.getValue() + readyMs.getInt()) {
                it.remove();
                cooldownLength.remove(e.getKey());
            }
        }

        // The most recent break wins while its entry survives; once it is pruned, trackedId is
        // dropped and the crosshair fallback takes over.
        if (trackedId >= 0 && disabledUntil.containsKey(trackedId)) {
            return mc.field_1687.method_8469(trackedId);
        }

        // Otherwise follow the player under the crosshair, if they hold a
        // shield or have one on cooldown.
        trackedId = -1;
        if (!showWhenLooking.get()) {
            return null;
        }

        // Only class_1657 entities that pass holdsShield or still have an entry qualify, so a
        // looked-at player with neither yields null.
        return LookTarget.find(
                mc,
                LOOK_RANGE,
                false,
                partial,
                e -> e instanceof class_1657 p
                        && (holdsShield(p)
                        || disabledUntil.containsKey(p.method_5628()))
        );
    }

    @Override
    public void renderOverlay(
            class_332 graphics,
            HudContext ctx,
            int screenW,
            int screenH
    ) {
        // Set before any early return, so lastState never carries a value over from an earlier
        // frame.
        lastState = State.HIDDEN;

        class_310 mc = ctx.mc;
        if (!isEnabled()
                || mc.field_1724 == null
                || mc.field_1687 == null
                || !mc.field_1690.method_31044().method_31034()) {
            return;
        }

        long now = ctx.nowMs();

        // Two instruments in one column: while the shield-break burst
        // owns it, sit out.
        if (shieldBreak.animating(now)) {
            return;
        }

        class_1297 subject = subject(mc, now, mc.method_61966().method_60637(false));
        if (subject == null) {
            return;
        }

        float left = secondsLeft(subject.method_5628(), now);
        Long length = cooldownLength.get(subject.method_5628());

        // fraction is the share of the cooldown left, used as the bar width: 2.5 s left of 5000 ms
        // gives 0.5. It is 0 when the shield is up or no length is stored, and capped at 1.
        float fraction = left > 0f && length != null && length > 0
                ? Math.min(1f, left * 1000f / length)
                : 0f;

        // A subject with no entry, such as a looked-at player holding a shield, has left at 0 and
        // so shows READY.
        lastState = left > 0f ? State.DISABLED : State.READY;

        int scale = mc.method_22683().method_4495();
        // Below the elytra indicator, or at offsetY, whichever is further.
        int below = Math.max(
                offsetY.getInt(),
                elytra.occupiedBelow(mc)
                        + 4 * size.getInt());
        int cx = mc.method_22683().method_4489() / 2;
        // cx and top are in the smaller units used inside the scale(1/scale) block below.
        int top = mc.method_22683().method_4506() / 2 + below;

        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1f / scale, 1f / scale);

        int iconRight = draw(graphics, cx, top, lastState, fraction);

        graphics.method_51448().popMatrix();

        // The text is drawn after popMatrix, so its coordinates are divided by scale by hand: it
        // sits 3 units right of the icon, with y at the icon's vertical middle less 4.
        if (showCountdown.get() && left > 0f) {
            // Locale.ROOT keeps the decimal separator a dot whatever the default locale; 2.34
            // prints as 2.3s.
            String text = String.format(Locale.ROOT, "%.1fs", left);

            graphics.method_51433(
                    mc.field_1772,
                    text,
                    iconRight / scale + 3,
                    (top + PixelIcon.height(PixelIcon.SHIELD) * size.getInt() / 2) / scale - 4,
                    disabledColour.argb(),
                    true
            );
        }
    }

    /**
     * The icon plus a bottom progress bar that drains with the cooldown.
     * Returns the x where the icon ends, before GUI scaling.
     */
    public int draw(
            class_332 graphics,
            int cx,
            int top,
            State state,
            float fraction
    ) {
        int px = size.getInt();
        String[] icon = PixelIcon.SHIELD;
        int w = PixelIcon.width(icon) * px;
        int x = cx - w / 2;

        int colour = state == State.DISABLED
                ? disabledColour.argb()
                : readyColour.argb();

        // The 35% alpha pass goes first, so the opaque pass drawn next lands on top of it.
        PixelIcon.drawFill(
                graphics,
                icon,
                x,
                top,
                px,
                Theme.withAlpha(colour, 0.35f)
        );
        PixelIcon.draw(graphics, icon, 0, PixelIcon.width(icon), x, top, px, colour);

        if (state == State.DISABLED) {
            // The bar sits two icon pixels below the icon and is one icon pixel tall; the
            // translucent full-width track is drawn first, then the coloured part w * fraction
            // wide over it.
            int barY = top + PixelIcon.height(icon) * px + 2 * px;
            UiDraw.rect(graphics, x, barY, w, px, 0x80000000);
            UiDraw.rect(graphics, x, barY, Math.round(w * fraction), px, colour);
        }

        return x + w;
    }

    @Override
    public int previewHeight() {
        return 50;
    }

    @Override
    public void renderPreview(
            class_332 graphics,
            int x,
            int y,
            int width,
            int height
    ) {
        // Loop disabled -> ready so both looks stay visible.
        long cycle = 4000;
        // In each 4000 cycle, the first 2600 show DISABLED with the bar draining from full to
        // empty, and the rest show READY; t = 1300 gives fraction 0.5.
        long t = class_156.method_658() % cycle;
        State state = t < 2600 ? State.DISABLED : State.READY;
        float fraction = state == State.DISABLED
                ? 1f - t / 2600f
                : 0f;

        int scale = class_310.method_1551().method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        // Anchored the same way as ShieldBreakModule's preview, so both previews place the icon
        // alike.
        graphics.method_51448().translate(x + width / 2f, y + 6);
        graphics.method_51448().scale(1f / scale, 1f / scale);
        draw(graphics, 0, 0, state, fraction);
        graphics.method_51448().popMatrix();
    }
}
