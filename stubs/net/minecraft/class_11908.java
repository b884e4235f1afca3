// Stand-in for Minecraft's key event (intermediary class_11908): a GLFW key code plus GLFW modifier bits.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public record class_11908(int comp_4795, int modifiers) {

    /** A key event with no modifiers held. */
    public class_11908(int key) {
        this(key, 0);
    }

    /** Shift held. */
    public boolean method_74239() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    /** Ctrl held. */
    public boolean method_74240() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }
}
