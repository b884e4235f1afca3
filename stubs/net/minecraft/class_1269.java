// Stand-in for Minecraft's ActionResult (intermediary class_1269): an interaction outcome; field_5811 is PASS.
package net.minecraft;

public final class class_1269 {
    /** PASS */
    public static final class_1269 field_5811 = new class_1269();
}
