// Stand-in for Minecraft's Style (intermediary class_2583): an immutable text style holding bold and font (null = unset).
package net.minecraft;

/**
 * Holds only bold and font; Minecraft's Style also carries colour, italic, underline and other
 * settings.
 */
public final class class_2583 {
    /** EMPTY: nothing set. */
    public static final class_2583 field_24360 = new class_2583(null, null);

    /** Bold flag, or null when unset. */
    public final Boolean bold;
    /** Font, or null when unset (the default font). */
    public final class_11719 font;

    public class_2583(Boolean bold, class_11719 font) {
        this.bold = bold;
        this.font = font;
    }

    /** withBold. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(bold, font);
    }

    /** withFont. */
    public class_2583 method_27704(class_11719 font) {
        return new class_2583(bold, font);
    }

    /** This style's set values, falling back to {@code parent}'s for the unset ones. */
    class_2583 over(class_2583 parent) {
        return new class_2583(bold != null ? bold : parent.bold, font != null ? font : parent.font);
    }
}
