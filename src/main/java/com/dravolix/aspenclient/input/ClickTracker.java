package com.dravolix.aspenclient.input;

/**
 * Fixed-capacity click history used for clicks-per-second counting.
 *
 * <p>One ring buffer per button keeps this allocation-free on the input thread.
 */
public final class ClickTracker {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int MIDDLE = 2;

    /** Number of click timestamps kept per button. */
    public static final int CAPACITY = 1 << 14;

    /**
     * Timestamps per button form a ring: next is the slot the next click overwrites, and count
     * stops at CAPACITY so, once full, the oldest click is overwritten.
     */
    private final long[][] times = new long[3][CAPACITY];
    private final int[] next = new int[3];
    private final int[] count = new int[3];

    public void record(int button, long nowMs) {
        if (button < LEFT || button > MIDDLE) {
            return;
        }
        times[button][next[button]] = nowMs;
        // Wraps to slot 0 after slot 16383.
        next[button] = (next[button] + 1) % CAPACITY;
        if (count[button] < CAPACITY) {
            count[button]++;
        }
    }

    /** Clicks per second over the last {@code windowMs} milliseconds. */
    public int cps(int button, long nowMs, long windowMs) {
        if (button < LEFT || button > MIDDLE || windowMs <= 0) {
            return 0;
        }
        int clicks = 0;
        long[] buffer = times[button];
        for (int i = 0; i < count[button]; i++) {
            // Walks from the newest click to older ones. floorMod keeps the index non-negative,
            // e.g. next 0 and i 0 give slot 16383.
            int index = Math.floorMod(next[button] - 1 - i, CAPACITY);
            // Stops at the first click that is windowMs or more old. This relies on clicks being
            // recorded with non-decreasing times.
            if (nowMs - buffer[index] >= windowMs) {
                break;
            }
            clicks++;
        }
        // Scales to per second, e.g. 12 clicks in a 2000 ms window give 6.
        return (int) Math.round(clicks * 1000.0 / windowMs);
    }

    /**
     * Only the counters are cleared. Old timestamps stay in the buffers but are never read while
     * count is 0.
     */
    public void reset() {
        for (int button = 0; button < 3; button++) {
            next[button] = 0;
            count[button] = 0;
        }
    }

}
