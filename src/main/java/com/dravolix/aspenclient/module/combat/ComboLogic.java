package com.dravolix.aspenclient.module.combat;

/**
 * Turns a stream of "I just hit something" events into a combo count that builds on consecutive
 * hits and resets when the player gets hurt or goes too long without landing one.
 *
 * <p>Split out from {@link ComboWidget} and free of Minecraft types.</p>
 *
 * <h3>The timeout model</h3>
 * A hit doesn't reset the chain — being slow between landed hits does. Each landed hit restarts
 * the timeout; if nothing connects in that window, the chain is dead and must start over from one.
 *
 * <p>Taking damage resets immediately rather than waiting out the timeout.</p>
 */
public final class ComboLogic
{

    /** Current consecutive-hit count. 0 means no active chain. */
    private int combo;
    /** Timestamp of the most recent landed hit, {@code -1} while nothing has been hit this chain. */
    private long lastHitAt = -1;
    /** Best chain seen so far. */
    private int best;

    /**
     * Records a landed hit. Extends the chain if {@code nowMs} is still inside the timeout window
     * since the previous hit, otherwise starts a fresh chain of one.
     *
     * @param nowMs     current time
     * @param timeoutMs gap allowed since the previous hit before the chain would break
     */
    public void hit(long nowMs, long timeoutMs)
    {
        // Inclusive boundary: with a 2500 ms timeout, a hit exactly 2500 ms after the last one
        // extends the chain, while one at 2501 ms restarts it at 1.
        if (lastHitAt >= 0 && nowMs - lastHitAt <= timeoutMs)
        {
            combo++;
        } else
        {
            combo = 1;
        }
        // Updated on every hit, so each landed hit restarts the timeout.
        lastHitAt = nowMs;
        // best only ever grows; neither hurt() nor reset() lowers it.
        best = Math.max(best, combo);
    }

    /**
     * Records that the player took damage, which ends the chain.
     */
    public void hurt()
    {
        combo = 0;
        // With lastHitAt at -1 the next hit always starts a new chain of 1, however soon it lands.
        lastHitAt = -1;
    }

    /**
     * <p>The combo "as of" {@code nowMs}: if the last hit is too long ago to still count as part of
     * a chain at that point, the chain is treated as dead even if {@link #hurt()} or {@link #hit}
     * was never called again (the player just stopped hitting things). Self-correcting like this
     * means the HUD doesn't have to poll on a timer to notice a stale chain — it's fixed the next
     * time anything reads the state.</p>
     *
     * @param nowMs     current time
     * @param timeoutMs gap allowed since the previous hit before the chain would break
     * @return the current combo count, {@code 0} if none
     */
    public int current(long nowMs, long timeoutMs)
    {
        // Strictly greater, matching hit(): at exactly timeoutMs the chain is still alive. Reading
        // clears a stale chain, so this call changes state.
        if (lastHitAt >= 0 && nowMs - lastHitAt > timeoutMs)
        {
            combo = 0;
            lastHitAt = -1;
        }
        return combo;
    }

    /**
     * @return the best combo count seen so far
     */
    public int best()
    {
        return best;
    }

    /**
     * Clears the current chain. Called when the world unloads (see {@link ComboWidget#onWorldLeave}).
     * The best count is kept.
     */
    public void reset()
    {
        combo = 0;
        lastHitAt = -1;
    }
}
