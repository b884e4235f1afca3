/*
 * Turns attack events into confirmed hits and player-hurt events. onAttack arms one pending target
 * by recording its id, the time and its field_6235 value. tick is then called repeatedly with the
 * same clock. It compares the player's and the pending target's current field_6235 against stored
 * baselines and calls the listeners when either rises. Only one attack is pending at a time, so a
 * new attack replaces the earlier one, while lastTarget is kept separately and outlasts the
 * confirm window.
 */
package com.dravolix.aspenclient.service;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Confirms real hits from entity hurt animations and tracks the player's own
 * hurt reaction. An attack only "hits" a successfully damaged mob, which cannot
 * be read directly on the client, so damage is inferred from {@code hurtTime}
 * going up within a short window after the swing.
 */
public final class HitTracker {
    /** How long after an attack a damage tick still counts as this attack's hit. */
    public static final long CONFIRM_WINDOW_MS = 600L;

    /**
     * Both callbacks default to no-ops, so a listener can implement only the event it needs.
     */
    public interface Listener {
        default void onHit(class_1309 target, long nowMs) {
        }

        default void onPlayerHurt(long nowMs) {
        }
    }

    /**
     * Callbacks run in the order listeners were added; there is no way to remove one.
     */
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * -1 means no attack awaits confirmation; every branch that confirms or abandons an attack
     * sets it back to -1.
     */
    private int pendingId = -1;
    private long pendingAt;
    private int pendingPrevHurt;
    /**
     * reset sets this to 0, so a player who is already mid-animation when the world returns fires
     * onPlayerHurt once on the next tick.
     */
    private int prevPlayerHurt;
    private @Nullable class_1309 lastTarget;
    private long lastTargetAt;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void onAttack(class_1297 target, long nowMs) {
        if (target instanceof class_1309 living) {
            pendingId = living.method_5628();
            pendingAt = nowMs;
            pendingPrevHurt = living.field_6235;
            lastTarget = living;
            lastTargetAt = nowMs;
        }
    }

    public void tick(class_310 mc, long nowMs) {
        if (mc.field_1687 == null || mc.field_1724 == null) {
            reset();
            return;
        }

        int playerHurt = mc.field_1724.field_6235;
        // Only an increase counts; the counter falling back as the animation plays out never
        // fires.
        if (playerHurt > prevPlayerHurt) {
            for (Listener l : listeners) {
                l.onPlayerHurt(nowMs);
            }
        }
        prevPlayerHurt = playerHurt;

        if (pendingId < 0) {
            return;
        }
        // Example: an attack at 1000 ms is dropped without a hit by a tick at 1601 ms, since 601 >
        // 600.
        if (nowMs - pendingAt > CONFIRM_WINDOW_MS) {
            pendingId = -1;
            return;
        }

        class_1297 e = mc.field_1687.method_8469(pendingId);
        if (e instanceof class_1309 living) {
            if (living.field_6235 > pendingPrevHurt) {
                pendingId = -1;
                for (Listener l : listeners) {
                    l.onHit(living, nowMs);
                }
            } else {
                // Re-baseline so a tick further along its hurt animation
                // isn't mistaken for this attack's damage.
                pendingPrevHurt = living.field_6235;
            }
        } else {
            // The id no longer resolves to a class_1309, so the attack is abandoned rather than
            // kept waiting.
            pendingId = -1;
        }
    }

    /** The last mob the player struck, if struck within {@code withinMs} and not removed. */
    public @Nullable class_1309 lastTarget(long nowMs, long withinMs) {
        if (lastTarget != null && !lastTarget.method_31481() && nowMs - lastTargetAt <= withinMs) {
            return lastTarget;
        }
        return null;
    }

    public void reset() {
        pendingId = -1;
        lastTarget = null;
        prevPlayerHurt = 0;
    }
}
