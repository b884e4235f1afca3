/*
 * Keeps at most four timed text entries in arrival order and feeds them to a renderer. post
 * appends an entry stamped with class_156.method_658. forEachActive walks the entries oldest first
 * and deletes expired ones, while hasSafety applies the same expiry test without removing
 * anything. Callers should pass the same clock that post uses for start.
 */
package com.dravolix.aspenclient.service;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.function.Consumer;

import net.minecraft.class_156;

/**
 * Short-lived on-screen messages. {@link #hasSafety} reports whether a
 * safety-flagged message is still active.
 */
public final class NotificationService {
    public enum Kind { INFO, WARNING, SAFETY }

    public record Entry(String text, Kind kind, long start, long duration) {
        /** Fade-in over {@link #FADE_MS} then fade-out over the same span at the end. */
        public float alpha(long now) {
            long age = now - start;
            // Alpha is the smaller of the fade-in and fade-out ramps, clamped to 0..1. Example
            // with duration 2600: age 90 gives 0.5, age 1300 gives 1, and age 2510 gives 0.5.
            return Math.max(0f, Math.min(1f, Math.min((float) age / FADE_MS, (float) (duration - age) / FADE_MS)));
        }
    }

    private static final int MAX = 4;
    private static final long DURATION_MS = 2600L;
    public static final long FADE_MS = 180L;

    private final Deque<Entry> entries = new ArrayDeque<>();
    private String lastText;
    private long lastAt;

    public void post(String message, Kind kind) {
        post(message, kind, DURATION_MS);
    }

    public void post(String message, Kind kind, long durationMs) {
        long now = class_156.method_658();
        // Duplicates are checked only against the most recent message, so posting A, B, A stacks
        // two A entries; removeIf drops every entry with that text, whatever its kind.
        if (message.equals(lastText) && now - lastAt < durationMs && !entries.isEmpty()) {
            // Re-fire refreshes the existing entry instead of stacking copies.
            entries.removeIf(e -> e.text.equals(message));
        }
        lastText = message;
        lastAt = now;
        entries.addLast(new Entry(message, kind, now, durationMs));
        // When more than MAX entries are held, the oldest are evicted first.
        while (entries.size() > MAX) {
            entries.removeFirst();
        }
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    /** Active entries, pruning expired ones, oldest first. */
    public void forEachActive(long now, Consumer<Entry> visitor) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Expiry is strict: an entry whose age equals its duration is still shown.
            if (now - e.start > e.duration) {
                it.remove();
                continue;
            }
            visitor.accept(e);
        }
    }

    /** Whether a safety-flagged message is still within its display time. */
    public boolean hasSafety(long now) {
        for (Entry e : entries) {
            if (e.kind == Kind.SAFETY && now - e.start <= e.duration) {
                return true;
            }
        }
        return false;
    }
}
