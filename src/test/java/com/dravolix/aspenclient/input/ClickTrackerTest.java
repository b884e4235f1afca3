/*
 * Checks ClickTracker's per-button counting window: cps counts the clicks newer than the window
 * and scales them to a per-second rate. Bad buttons and a zero window give 0, and reset or a full
 * ring drops old clicks.
 */
package com.dravolix.aspenclient.input;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClickTrackerTest {

    private final ClickTracker tracker = new ClickTracker();

    @Test
    void countsOnlyClicksYoungerThanTheWindowScaledToPerSecond() {
        // Twenty left clicks at 0, 100, ..., 1900. At 2000 with a 1000 window, only 1100 to 1900
        // count, which is nine clicks.
        for (long t = 0; t < 2000; t += 100) {
            tracker.record(ClickTracker.LEFT, t);
        }
        tracker.record(ClickTracker.RIGHT, 1900);

        // At 2000 the click at 1000 is exactly one window old and no longer counts.
        assertEquals(9, tracker.cps(ClickTracker.LEFT, 2000, 1000));
        // Twenty clicks in a two-second window.
        assertEquals(10, tracker.cps(ClickTracker.LEFT, 1999, 2000));
        assertEquals(1, tracker.cps(ClickTracker.RIGHT, 2000, 1000));
        assertEquals(0, tracker.cps(ClickTracker.MIDDLE, 2000, 1000));
    }

    @Test
    void ignoresBadButtonsAndWindowsAndForgetsOnReset() {
        tracker.record(ClickTracker.LEFT, 0);
        // Buttons 3 and -1 are out of range; recording them must neither throw nor add anything.
        tracker.record(3, 0);
        tracker.record(-1, 0);

        assertEquals(0, tracker.cps(3, 0, 1000));
        assertEquals(0, tracker.cps(ClickTracker.LEFT, 0, 0));
        tracker.reset();
        assertEquals(0, tracker.cps(ClickTracker.LEFT, 0, 1000));
    }

    @Test
    void fullRingKeepsTheNewestClicks() {
        for (int i = 0; i < ClickTracker.CAPACITY + 10; i++) {
            // The first ten clicks at 0 are overwritten. CAPACITY clicks at 5000 inside one second
            // read as CAPACITY per second.
            tracker.record(ClickTracker.LEFT, i < 10 ? 0 : 5000);
        }

        assertEquals(ClickTracker.CAPACITY, tracker.cps(ClickTracker.LEFT, 5000, 1000));
    }
}
