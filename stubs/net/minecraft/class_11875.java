// Stand-in for Minecraft's cursor type (intermediary class_11875): a mouse cursor; field_62449 the default.
package net.minecraft;

public class class_11875 {
    /** The default cursor. */
    public static final class_11875 field_62449 = new class_11875();
}
