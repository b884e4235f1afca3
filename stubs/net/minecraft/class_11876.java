// Stand-in for Minecraft's standard cursors (intermediary class_11876): the built-in cursor types the mod requests.
package net.minecraft;

public final class class_11876 {
    /** Pointing hand. */
    public static final class_11875 field_62455 = new class_11875();
    /** Text (I-beam). */
    public static final class_11875 field_62453 = new class_11875();
    /** Horizontal resize. */
    public static final class_11875 field_62457 = new class_11875();
}
