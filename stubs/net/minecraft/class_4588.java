// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): takes vertices one at a time and their attributes.
package net.minecraft;

public interface class_4588 {

    /** Starts a new vertex at (x, y, z) under the pose entry. */
    class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z);

    /** Sets the current vertex's colour (ARGB). */
    class_4588 method_39415(int argb);

    /** Sets the current vertex's normal under the pose entry. */
    class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z);

    /** Sets the current vertex's line width. */
    class_4588 method_75298(float width);
}
