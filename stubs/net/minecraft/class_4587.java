// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of 3D poses (JOML Matrix4f).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    /** push: a copy of the top pose goes on top. */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.position)));
    }

    /** pop. */
    public void method_22909() {
        stack.removeLast();
    }

    /** peek: the top pose. */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** translate(x, y, z) on the top pose. */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** scale(x, y, z) on the top pose. */
    public void method_22905(float x, float y, float z) {
        // Only the position matrix is scaled in this stub, whereas Minecraft's MatrixStack also
        // adjusts the entry's normal matrix.
        stack.getLast().position.scale(x, y, z);
    }

    /** Depth of the stack (1 when balanced), for checking push/pop pairing. */
    public int depth() {
        return stack.size();
    }

    /** Entry: one pose, its position matrix. */
    public static final class class_4665 {
        public final Matrix4f position;

        public class_4665(Matrix4f position) {
            this.position = position;
        }
    }
}
