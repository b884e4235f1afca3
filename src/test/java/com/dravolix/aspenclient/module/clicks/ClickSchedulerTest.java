/*
 * Exercises `ClickScheduler` timing in milliseconds: `start(t)` arms the schedule, and each
 * `due(now, cps)` returns the clicks owed since the previous call. Lag is made up up to a limit, a
 * longer stall restarts the schedule from now, and one call hands out at most `MAX_PER_TICK`
 * clicks.
 */
package com.dravolix.aspenclient.module.clicks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ClickSchedulerTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets an unused scheduler.
     */
    private final ClickScheduler scheduler = new ClickScheduler();

    @Test
    void clicksAtOnceThenKeepsPaceWithTheTargetRate() {
        scheduler.start(0);

        // The first click is due right at the start time; at 10 CPS the next one is due at 100.
        assertEquals(1, scheduler.due(0, 10));
        assertEquals(0, scheduler.due(99, 10));
        // A long tick makes up the clicks it covered: those due at 100 and 200.
        assertEquals(2, scheduler.due(290, 10));
        // The click at 300 was not handed out at 290, so it comes now.
        assertEquals(1, scheduler.due(300, 10));
    }

    @Test
    void fractionalIntervalDoesNotDriftOverALongRun() {
        scheduler.start(0);
        int clicks = 0;
        // A tick every 50 ms up to 99 950 at 3 CPS, where the interval is 333.33 ms and cannot be
        // written exactly in whole milliseconds.
        for (long t = 0; t < 100_000; t += 50) {
            clicks += scheduler.due(t, 3);
        }

        // Due at 0, 333.3, ... 99 666.7: exactly 300, where a rounded 333 ms interval gives 301.
        assertEquals(300, clicks);
    }

    @Test
    void lagPastThreeIntervalsOrTheStallFloorRestartsFromNow() {
        scheduler.start(0);
        scheduler.due(0, 10);
        // Next due at 100; a lag of exactly 3 intervals (300 ms) is still made up.
        assertEquals(4, scheduler.due(400, 10));
        // Next due at 500; 301 ms behind is a stall: one click, and the schedule restarts at 801.
        assertEquals(1, scheduler.due(801, 10));
        // After the restart at 801 the next click is one interval later, at 901, so 900 still gets
        // none.
        assertEquals(0, scheduler.due(900, 10));
        assertEquals(1, scheduler.due(901, 10));

        scheduler.start(0);
        scheduler.due(0, 100);
        // At 100 CPS three intervals are 30 ms, so the 250 ms floor applies: 240 ms behind is no stall.
        assertEquals(25, scheduler.due(250, 100));
        // At 100 CPS the first click is at 0, then at 10, 20 and so on up to 250, which makes 25;
        // the next is due at 260, and 511 is 251 ms late, past the 250 ms floor, so this is a
        // stall that gives one click.
        assertEquals(1, scheduler.due(511, 100));
    }

    @Test
    void burstIsCappedPerTickAndTheRestFollowsNextTick() {
        scheduler.start(0);
        scheduler.due(0, ClickScheduler.MAX_CPS);

        // 200 ms at `MAX_CPS` owes more than one call may give out; the first call returns the cap
        // and the next call at the same time returns the remaining 50.
        assertEquals(ClickScheduler.MAX_PER_TICK, scheduler.due(200, ClickScheduler.MAX_CPS));
        assertEquals(50, scheduler.due(200, ClickScheduler.MAX_CPS));
        assertEquals(0, scheduler.due(200, ClickScheduler.MAX_CPS));
    }

    @Test
    void stoppedScheduleOrNonPositiveRateClicksNothing() {
        // Never started, so even a due time of 0 gives nothing.
        assertEquals(0, scheduler.due(0, 10));

        scheduler.start(0);
        // A rate of zero or below gives nothing, even right at the start time.
        assertEquals(0, scheduler.due(0, 0));
        assertEquals(0, scheduler.due(0, -5));

        scheduler.stop();
        assertFalse(scheduler.running());
        assertEquals(0, scheduler.due(1000, 10));
    }
}
