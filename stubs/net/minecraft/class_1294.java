// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the effect entries the mod names.
package net.minecraft;

public final class class_1294 {
    /** Sample effect in the potions preview. */
    public static final class_6880<class_1291> field_5910 = new class_6880<>(new class_1291("Effect 5910", 0xCC4444));
    /** Sample effect in the potions preview. */
    public static final class_6880<class_1291> field_5904 = new class_6880<>(new class_1291("Effect 5904", 0x44AACC));
    /** Sample effect in the potions preview. */
    public static final class_6880<class_1291> field_5918 = new class_6880<>(new class_1291("Effect 5918", 0xE0A040));
    /** Blindness (keeps its own fog). */
    public static final class_6880<class_1291> field_5919 = new class_6880<>(new class_1291("Blindness", 0x202030));
    /** Darkness (keeps its own fog). */
    public static final class_6880<class_1291> field_38092 = new class_6880<>(new class_1291("Darkness", 0x101018));
}
