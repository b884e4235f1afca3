/*
 * Checks a hit-chain counter: hits no more than the timeout apart extend the chain, a later hit
 * restarts it, damage or reset zero it, and the longest chain is kept throughout.
 */
package com.dravolix.aspenclient.module.combat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ComboLogicTest {

    private static final long TIMEOUT = 2500;

    private final ComboLogic combo = new ComboLogic();

    @Test
    void hitsWithinTheTimeoutBuildTheChainAndASlowHitRestartsIt() {
        combo.hit(0, TIMEOUT);
        combo.hit(2500, TIMEOUT);
        combo.hit(5000, TIMEOUT);
        assertEquals(3, combo.current(5000, TIMEOUT));

        // 2501 ms after the hit at 5000, one past the timeout, so the chain restarts at 1 while
        // best stays 3.
        combo.hit(7501, TIMEOUT);
        assertEquals(1, combo.current(7501, TIMEOUT));
        assertEquals(3, combo.best());
    }

    @Test
    void damageEndsTheChainAtOnceAndResetKeepsTheBest() {
        combo.hit(0, TIMEOUT);
        combo.hit(100, TIMEOUT);
        combo.hurt();
        assertEquals(0, combo.current(100, TIMEOUT));

        combo.hit(200, TIMEOUT);
        assertEquals(1, combo.current(200, TIMEOUT));

        combo.reset();
        assertEquals(0, combo.current(200, TIMEOUT));
        assertEquals(2, combo.best());
    }

    @Test
    void readingAfterTheTimeoutClearsAStaleChain() {
        combo.hit(0, TIMEOUT);
        combo.hit(1000, TIMEOUT);

        // 3500 is exactly 2500 after the last hit and still counts; current itself drops the chain
        // a millisecond later.
        assertEquals(2, combo.current(3500, TIMEOUT));
        assertEquals(0, combo.current(3501, TIMEOUT));
    }
}
