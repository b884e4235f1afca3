// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the component-type constants the mod names.
package net.minecraft;

/**
 * Each constant here is a bare new instance, not a registered component type as in Minecraft.
 */
public final class class_9334 {
    /** Container contents (shulker boxes). */
    public static final class_9331<class_9288> field_49622 = new class_9331<>();
    /** Glider (elytra); only its presence is read. */
    public static final class_9331<Object> field_54197 = new class_9331<>();
    /** Death protection (totems); only its presence is read. */
    public static final class_9331<Object> field_54274 = new class_9331<>();
    /** Blocks attacks (shields). */
    public static final class_9331<class_10707> field_56396 = new class_9331<>();
    /** Piercing weapon. */
    public static final class_9331<class_12125> field_63631 = new class_9331<>();
    /** Attack range. */
    public static final class_9331<class_12392> field_64680 = new class_9331<>();
}
