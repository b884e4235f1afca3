// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824): mixin target; field_63069 is its camera position.
package net.minecraft;

public class class_824 {
    /** The position block entities are measured from (the camera position); null until set. */
    public class_243 field_63069;
}
