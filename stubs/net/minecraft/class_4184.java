// Stand-in for Minecraft's Camera (intermediary class_4184): the focused entity and the camera's submersion state; plain settable state.
package net.minecraft;

public class class_4184 {
    /** The entity the camera follows; null until set. */
    public class_1297 focusedEntity;
    /** What the camera is inside; null until set. */
    public class_5636 submersionType;

    /** The entity the camera follows. */
    public class_1297 method_19331() {
        return focusedEntity;
    }

    /** What the camera is inside. */
    public class_5636 method_19334() {
        return submersionType;
    }
}
