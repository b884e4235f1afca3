// Stand-in for Minecraft's built-in render layers (intermediary class_12249): the lines layer and the filled-quad layer.
package net.minecraft;

public final class class_12249 {
    private static final class_1921 LINES = new class_1921();
    private static final class_1921 FILLED = new class_1921();

    /** The layer for lines (vertices carry colour, normal and line width). */
    public static class_1921 method_76015() {
        return LINES;
    }

    /** The layer for translucent filled quads (vertices carry colour). */
    public static class_1921 method_76023() {
        return FILLED;
    }
}
