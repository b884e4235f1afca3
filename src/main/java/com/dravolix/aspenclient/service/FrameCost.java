/*
 * Holds an exponential moving average of render-pass times in nanoseconds, which stays negative
 * while nothing has been recorded.
 */
package com.dravolix.aspenclient.service;

/**
 * The recent cost of one render pass. Each pass is timed by its owner with
 * {@link System#nanoTime()} and handed to {@link #record(long)}, which folds it into a running
 * average, so a single slow frame moves the figure a little rather than replacing it.
 */
public final class FrameCost {
    /** Weight of the newest pass in the average; roughly the last 20 passes dominate it. */
    private static final double WEIGHT = 0.05;

    /** Running average in nanoseconds; negative until the first pass is recorded. */
    private double averageNanos = -1;

    /** Adds one pass that took {@code nanos} nanoseconds. The first pass sets the average outright. */
    public void record(long nanos) {
        // Example: an average of 1,000,000 and a pass of 3,000,000 give 1,000,000 + 2,000,000 ×
        // 0.05 = 1,100,000.
        averageNanos = averageNanos < 0 ? nanos : averageNanos + (nanos - averageNanos) * WEIGHT;
    }
}
