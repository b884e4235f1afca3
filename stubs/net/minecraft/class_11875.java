// Stand-in for Minecraft's cursor type (intermediary class_11875): a named mouse cursor; field_62449 the default.
package net.minecraft;

public class class_11875 {
    /** The default cursor. */
    public static final class_11875 field_62449 = new class_11875("default");

    public final String name;

    public class_11875(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
