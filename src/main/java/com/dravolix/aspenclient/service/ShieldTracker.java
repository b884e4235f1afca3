/*
 * Links an attack to a later shield-break sound and reports it with the cooldown it implies.
 * onAttack arms one pending target, storing its id, the time and a cooldown computed from attacker
 * and target at the swing. onSound receives each sound with its position. It fires the listeners
 * once when a break sound lands within three blocks of that target inside CONFIRM_MS. The cooldown
 * passed on is the one fixed at attack time.
 */
package com.dravolix.aspenclient.service;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10707;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9334;

/**
 * Confirms real shield breaks from the {@code item.shield.break} sound that
 * fires when an attack breaks a blocking target's shield — the moment the
 * stunned-shield cooldown begins. Mirrors {@link HitTracker}: arm on an attack
 * against a living target, then require the break sound at that target's
 * position shortly after, so an unrelated break can't be mistaken for it.
 */
public final class ShieldTracker {
    /** How long after an attack a shield-break sound still counts as that attack's. */
    public static final long CONFIRM_MS = 600L;
    /** A target within three blocks of the sound is treated as the source. */
    private static final double MAX_DISTANCE_SQ = 3.0 * 3.0;
    /** Fallback stunned-shield cooldown when none can be resolved. */
    public static final int DEFAULT_COOLDOWN_TICKS = 100;

    private static final class_2960 SHIELD_BREAK = class_2960.method_60656("item.shield.break");

    public interface Listener {
        /** @param cooldownTicks the stunned-shield cooldown this break imposes, at 20 TPS. */
        void onShieldBroken(class_1309 target, long nowMs, int cooldownTicks);
    }

    private final List<Listener> listeners = new ArrayList<>();
    /**
     * -1 means nothing is armed. A confirmation or an expired window clears it, but a break sound
     * too far away or with no resolvable target leaves it armed.
     */
    private int targetId = -1;
    private long attackedAt;
    private int pendingTicks;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void onAttack(class_1657 attacker, class_1297 target, long nowMs) {
        if (target instanceof class_1309 living) {
            targetId = living.method_5628();
            attackedAt = nowMs;
            // Computed at swing time, so it reflects whatever item the target is blocking with at
            // that moment.
            pendingTicks = cooldownTicks(attacker, living);
        }
    }

    /**
     * The stunned-shield cooldown this attacker's swing imposes, in ticks: the
     * attacker's shield-disabling seconds, scaled by the modifier of the item
     * the target is blocking with.
     */
    public static int cooldownTicks(class_1657 attacker, class_1309 target) {
        float seconds = attacker.method_67125();
        // A non-positive value from method_67125 falls back to DEFAULT_COOLDOWN_TICKS instead of
        // reporting zero.
        if (seconds <= 0f) {
            return DEFAULT_COOLDOWN_TICKS;
        }
        class_1799 blocking = target.method_62821();
        class_10707 shield = blocking == null ? null : blocking.method_58694(class_9334.field_56396);
        // Without a class_10707 component the multiplier is 1. Example: 5 seconds times 0.5 is 2.5
        // s, or 50 ticks; with no component, 5 seconds gives 100 ticks.
        float scaled = seconds * (shield == null ? 1f : shield.comp_3587());
        return scaled > 0f ? Math.round(scaled * 20f) : DEFAULT_COOLDOWN_TICKS;
    }

    public void onSound(class_2960 sound, double x, double y, double z) {
        if (targetId < 0 || !isShieldBreak(sound)) {
            return;
        }

        long now = class_156.method_658();
        class_310 mc = class_310.method_1551();
        // Expiry is noticed only when a break sound arrives, because nothing else clears the
        // window. The comparison uses class_156.method_658, so the nowMs given to onAttack must
        // come from that clock.
        if (now - attackedAt > CONFIRM_MS || mc.field_1687 == null) {
            targetId = -1;
            return;
        }

        class_1297 e = mc.field_1687.method_8469(targetId);
        // method_5649 is compared against the squared limit 9, which corresponds to three blocks.
        if (e instanceof class_1309 living && e.method_5649(x, y, z) <= MAX_DISTANCE_SQ) {
            targetId = -1;
            for (Listener l : listeners) {
                l.onShieldBroken(living, now, pendingTicks);
            }
        }
    }

    public static boolean isShieldBreak(class_2960 sound) {
        // Matches the exact id or any id whose path ends in "shield.break", so sounds in other
        // namespaces with that suffix also count.
        return sound.equals(SHIELD_BREAK) || sound.method_12832().endsWith("shield.break");
    }

    /**
     * Only disarms; listeners and the last computed cooldown are kept.
     */
    public void reset() {
        targetId = -1;
    }
}
