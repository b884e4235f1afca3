// Stand-in for Minecraft's Items (intermediary class_1802): the item constants the mod names (sample armour, sword, shield).
package net.minecraft;

public final class class_1802 {
    /** Helmet (armour preview). */
    public static final class_1792 field_8805 = new class_1792("helmet");
    /** Chestplate (armour preview). */
    public static final class_1792 field_8058 = new class_1792("chestplate");
    /** Leggings (armour preview). */
    public static final class_1792 field_8348 = new class_1792("leggings");
    /** Boots (armour preview). */
    public static final class_1792 field_8285 = new class_1792("boots");
    /** Sword (held-items preview). */
    public static final class_1792 field_8802 = new class_1792("sword");
    /** Shield (held-items preview); new stacks carry the blocks-attacks component. */
    public static final class_1792 field_8255 = new class_1792("shield");

    static {
        field_8255.defaultComponents.put(class_9334.field_56396, new class_10707(1.0f));
    }
}
