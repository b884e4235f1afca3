/*
 * Holds one eased float: target sets a goal and restarts progress from the current value, update
 * advances progress by real elapsed time and recomputes the value, and snap jumps at once. The
 * client module's animations switch and speed setting are read on every update. Nothing moves
 * unless update is called, and value only reads the last result.
 */
package com.dravolix.aspenclient.ui.draw;

import com.dravolix.aspenclient.module.general.ClientModule;

import net.minecraft.class_156;

/**
 * A value that eases towards a target over a fixed time, driven by wall-clock time so it runs at
 * the same pace at any frame rate. Works on any range: a 0..1 fade, a category index or a scroll
 * offset in pixels.
 *
 * <p>Each move runs from where the value stood when the target changed, along an ease-out curve,
 * and lands exactly on the target after {@link #DURATION_MS} (scaled by the client's animation
 * speed). The value never passes the target, so callers can feed it straight into colour mixing.
 */
public final class Anim {
    /** Length of one move at animation speed 1. */
    private static final float DURATION_MS = 180f;

    private final ClientModule client;
    private float value;
    /**
     * Where the current move began; the eased curve runs from here to target.
     */
    private float from;
    private float target;
    /** How far through the current move, 0 to 1; 1 means at rest. */
    private float progress = 1f;
    /**
     * Clock reading at the last update or at construction, so the first update counts the time
     * since the Anim was made.
     */
    private long lastUpdate;

    public Anim(ClientModule client, float initial) {
        this.client = client;
        this.value = initial;
        this.from = initial;
        this.target = initial;
        this.lastUpdate = class_156.method_658();
    }

    /**
     * Sets the goal. Setting the current goal again changes nothing, so callers may set it every
     * frame; a new goal starts a fresh move from the current value.
     */
    public void target(float target) {
        // Exact float comparison, so an unchanged goal leaves a running move alone instead of
        // restarting it.
        if (target != this.target) {
            this.from = value;
            this.target = target;
            this.progress = 0f;
        }
    }

    /** Advances by the time since the last update and returns the new value. */
    public float update() {
        long now = class_156.method_658();
        // A clock that steps backwards counts as no time passing.
        long elapsed = Math.max(0L, now - lastUpdate);
        lastUpdate = now;
        if (!client.animations.get()) {
            // Animations off: every move finishes at once.
            snap(target);
            return value;
        }
        if (progress < 1f) {
            // Speed is read on every update, so a change applies to moves already running. The
            // step is capped at a whole move, so a long gap simply finishes it. Example: at speed
            // 2, 45 ms of a 180 ms move is half of it.
            float speed = Math.max(0.01f, client.animationSpeed.getFloat());
            float step = Math.min(1f, elapsed * speed / DURATION_MS);
            progress = Math.min(1f, progress + step);
            if (progress >= 1f) {
                value = target;
            } else {
                // Example: at progress 0.5, eased is 1 - 0.125 = 0.875, so the value is already
                // seven eighths of the way.
                float eased = 1f - cube(1f - progress); // ease-out cubic, 0 to 1 and never past 1
                float v = from + (target - from) * eased;
                // Clamped between the ends so float rounding can never step past the target.
                value = Math.max(Math.min(from, target), Math.min(Math.max(from, target), v));
            }
        }
        return value;
    }

    /** The value as of the last update, without advancing. */
    public float value() {
        return value;
    }

    /** Jumps straight to {@code v}, with nothing left to animate. */
    public void snap(float v) {
        this.value = v;
        this.from = v;
        this.target = v;
        this.progress = 1f;
    }

    private static float cube(float f) {
        return f * f * f;
    }
}
