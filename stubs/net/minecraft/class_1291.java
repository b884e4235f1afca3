// Stand-in for Minecraft's StatusEffect (intermediary class_1291): an effect type with a display name and colour.
package net.minecraft;

public class class_1291 {
    public final String name;
    public final int color;

    public class_1291(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /** getName, as a literal text. */
    public class_2561 method_5560() {
        // Literal here; Minecraft gives a translatable text built from the effect's translation
        // key.
        return class_2561.method_43470(name);
    }

    /** getColor (RGB) */
    public int method_5556() {
        return color;
    }
}
