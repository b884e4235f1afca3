// Stand-in for Minecraft's RaycastContext (intermediary class_3959): the start/end of a block raycast, and its option enums.
package net.minecraft;

public class class_3959 {
    /** FluidHandling; only the constant the mod names. */
    public enum class_242 {
        field_1348
    }

    /** ShapeType; only the constants the mod names. */
    public enum class_3960 {
        field_17558,
        field_17559
    }

    public final class_243 start;
    public final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        // shapeType, fluidHandling and entity are dropped in this stub, unlike Minecraft's
        // RaycastContext, which keeps them.
        this.start = start;
        this.end = end;
    }
}
