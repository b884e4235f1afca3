// Stand-in for Minecraft's Util (intermediary class_156): the millisecond clock, settable so tests can step time.
package net.minecraft;

public final class class_156 {
    private static boolean manual;
    private static long now;

    /** Milliseconds: the value set by setTime/advance, or System.nanoTime()/1e6 while never set. */
    public static long method_658() {
        return manual ? now : System.nanoTime() / 1_000_000L;
    }

    /** Fixes the clock at ms until changed again. */
    public static void setTime(long ms) {
        now = ms;
        manual = true;
    }

    /** Moves the clock forward by ms (fixing it first at the current reading if it was running in real time). */
    public static void advance(long ms) {
        setTime(method_658() + ms);
    }
}
