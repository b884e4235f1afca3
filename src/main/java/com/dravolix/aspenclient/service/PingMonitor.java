/*
 * Keeps a rolling latency estimate for the current connection. tick runs once per client tick. It
 * resets everything while there is no connection or no mc.field_1724, and otherwise sends a
 * class_2935 stamped with the current time. onPong takes the echoed stamp, stores the round trip
 * in a ring of SAMPLES slots and recomputes the mean under the samples lock. latency reads the
 * published average and hides it once replies stop.
 */
package com.dravolix.aspenclient.service;

import net.minecraft.class_156;
import net.minecraft.class_2935;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Measures client to server latency. It sends a ping over the connection
 * ({@link class_634#method_52787}) at a short interval, times the reply and
 * averages a small rolling window of round trips.
 */
public final class PingMonitor {
    public static final int SAMPLES = 5;
    private static final int INTERVAL_TICKS = 20; // ~1 ping per second
    private static final long STALE_MS = 5_000L;

    private final long[] samples = new long[SAMPLES];
    private int count;
    private int next;
    private int ticks;

    // Shared across threads.
    private volatile int average = -1;
    private volatile long lastReplyAt = -1L;

    /** Sends a ping every {@link #INTERVAL_TICKS} ticks while wanted; resets when disconnected. */
    public void tick(class_310 mc, boolean wanted) {
        class_634 connection = mc.method_1562();
        // Resetting while disconnected means a later session starts with no old samples.
        if (connection == null || mc.field_1724 == null) {
            reset();
            return;
        }
        if (!wanted) {
            return;
        }
        // ticks starts at 0, so the first ping goes out on the first wanted tick; while not
        // wanted, the counter stays where it is.
        if (ticks++ % INTERVAL_TICKS == 0) {
            connection.method_52787(new class_2935(class_156.method_658()));
        }
    }

    /** Records a pong. {@code sentAt} is the echo time from the packet. */
    public void onPong(long sentAt) {
        long now = class_156.method_658();
        long rtt = now - sentAt;
        // Round trips that are negative or longer than a minute are discarded and leave the
        // average unchanged.
        if (rtt < 0 || rtt > 60_000) {
            return;
        }
        synchronized (samples) {
            samples[next] = rtt;
            next = (next + 1) % SAMPLES;
            count = Math.min(SAMPLES, count + 1);
            long sum = 0;
            // Until the ring fills, count limits the sum to the slots written so far. Example:
            // replies of 40, 60 and 50 give (40+60+50)/3 = 50.
            for (int i = 0; i < count; i++) {
                sum += samples[i];
            }
            average = (int) Math.round(sum / (double) count);
        }
        lastReplyAt = now;
    }

    /** Smoothed latency in ms, or -1 when there is no recent reply. */
    public int latency() {
        long at = lastReplyAt;
        // Example: with the last reply at 10000 ms, a read at 15001 ms returns -1 even though
        // average still holds a value.
        if (at < 0 || class_156.method_658() - at > STALE_MS) {
            return -1;
        }
        return average;
    }

    public void reset() {
        synchronized (samples) {
            count = 0;
            next = 0;
            average = -1;
        }
        lastReplyAt = -1L;
        ticks = 0;
    }
}
