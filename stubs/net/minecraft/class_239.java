// Stand-in for Minecraft's HitResult (intermediary class_239): a hit position and its kind (miss, block, entity).
package net.minecraft;

/**
 * Concrete here, unlike Minecraft's abstract HitResult.
 */
public class class_239 {
    /** The kind of hit. Only field_1333 (miss) is named by the mod; BLOCK and ENTITY are plain names for the other two. */
    public enum class_240 {
        /** MISS */
        field_1333,
        BLOCK,
        ENTITY
    }

    public final class_243 pos;
    public final class_240 type;

    public class_239(class_243 pos, class_240 type) {
        this.pos = pos;
        this.type = type;
    }

    /** getType */
    public class_240 method_17783() {
        return type;
    }

    /** getPos */
    public class_243 method_17784() {
        return pos;
    }
}
