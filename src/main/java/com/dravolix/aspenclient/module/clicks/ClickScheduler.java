package com.dravolix.aspenclient.module.clicks;

/**
 * Decides how many clicks are due at a given moment for a target CPS.
 *
 * <p>Deliberately tiny and free of Minecraft types.</p>
 *
 * <p>It works off an accumulated schedule rather than the wall clock per click, so a tick that runs
 * long produces a proportionate burst instead of silently losing clicks, and it is capped per tick
 * so a frozen client can never replay an unbounded backlog when it resumes.</p>
 */
public final class ClickScheduler
{

    /** Hard ceiling on clicks emitted in a single tick, regardless of the schedule. */
    public static final int MAX_PER_TICK = 50;

    /** Hard ceiling on the configurable rate. */
    public static final int MAX_CPS = 500;

    /** Minimum lag behind the clock before the schedule is re-seeded from "now". */
    static final long STALL_MS = 250L;

    /** Time of the next click, in the same units as the {@code now} passed to {@link #due}; negative = stopped. */
    private double nextClickAt = -1.0;

    /**
     * Starts (or restarts) the schedule so the next click is due immediately.
     *
     * @param nowMs the current time in milliseconds
     */
    public void start(long nowMs)
    {
        // Seeding with now means the first due() call returns at least one click.
        nextClickAt = nowMs;
    }

    /**
     * Stops the schedule; {@link #due} returns 0 until the next {@link #start}.
     */
    public void stop()
    {
        nextClickAt = -1.0;
    }

    /**
     * @return whether the schedule is currently running
     */
    public boolean running()
    {
        return nextClickAt >= 0.0;
    }

    /**
     * Returns how many clicks are due at {@code nowMs} for {@code cps}, and advances the schedule.
     *
     * <p>A stopped schedule or a non-positive CPS yields 0.</p>
     *
     * @param nowMs the current time in milliseconds
     * @param cps   clicks per second
     * @return the number of clicks to emit this tick, at most {@link #MAX_PER_TICK}
     */
    public int due(long nowMs, double cps)
    {
        // A negative nextClickAt is the stopped marker; a CPS of zero would make the interval
        // infinite and a negative one would make it negative.
        if (nextClickAt < 0.0 || cps <= 0.0)
        {
            return 0;
        }

        double intervalMs = 1000.0 / cps;

        // Far behind (paused world, alt-tab): re-seed rather than emit a storm to catch up.
        if (nowMs - nextClickAt > Math.max(intervalMs * 3.0, STALL_MS))
        {
            // Example: at 10 CPS the interval is 100 ms and the threshold is max(300, 250) = 300
            // ms, so after a 400 ms gap the schedule restarts at now and yields one click instead
            // of four.
            nextClickAt = nowMs;
        }

        int count = 0;
        // The interval stays fractional; at 3 CPS it steps by 333.33 ms, so rounding never shifts
        // the schedule. The cap leaves any remaining backlog for the next call.
        while (nowMs >= nextClickAt && count < MAX_PER_TICK)
        {
            count++;
            nextClickAt += intervalMs;
        }
        return count;
    }
}
