/*
 * Handles each mouse-button event. On the game window it first updates held state in the shared
 * InputState. Only presses made with field_1755 null and field_1724 set then stamp the click in
 * ClickTracker, using class_156.method_658, and pass the button on to
 * KeybindManager.onMouseButton.
 */
package com.dravolix.aspenclient.input;

import net.minecraft.class_156;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Feeds click timestamps to the CPS tracker and the raw-button keybind path. */
public final class MouseInputHandler {
    private final ClickTracker tracker;
    private final KeybindManager keybinds;

    public MouseInputHandler(ClickTracker tracker, KeybindManager keybinds) {
        this.tracker = tracker;
        this.keybinds = keybinds;
    }

    public void onButton(long window, int button, int action) {
        class_310 mc = class_310.method_1551();
        if (window != mc.method_22683().method_4490()) {
            return;
        }
        keybinds.input().onMouse(button, action);
        if (action != GLFW.GLFW_PRESS || mc.field_1755 != null || mc.field_1724 == null) {
            return;
        }
        tracker.record(button, class_156.method_658());
        keybinds.onMouseButton(button);
    }

    public ClickTracker tracker() {
        return tracker;
    }
}
