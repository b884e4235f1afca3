/*
 * Keeps a pressed flag for every GLFW key and mouse-button code. onKey and onMouse set the flags
 * from callback actions, and isDown reads them back for a KeyBind. A code outside the arrays is
 * ignored on write and reads as not down, and clear drops all flags at once.
 */
package com.dravolix.aspenclient.input;

import com.dravolix.aspenclient.config.setting.KeyBind;

import java.util.Arrays;

import org.lwjgl.glfw.GLFW;

/** Raw key/button state, updated from the window callbacks. */
public final class InputState {
    private final boolean[] keys = new boolean[GLFW.GLFW_KEY_LAST + 1];
    private final boolean[] buttons = new boolean[GLFW.GLFW_MOUSE_BUTTON_LAST + 1];

    public void onKey(int key, int action) {
        if (key >= 0 && key < keys.length) {
            // Any action other than release, including GLFW repeat, counts as held.
            keys[key] = action != GLFW.GLFW_RELEASE;
        }
    }

    public void onMouse(int button, int action) {
        if (button >= 0 && button < buttons.length) {
            buttons[button] = action != GLFW.GLFW_RELEASE;
        }
    }

    public boolean isDown(KeyBind bind) {
        return switch (bind.type()) {
            case NONE -> false;
            case KEY -> bind.code() >= 0 && bind.code() < keys.length && keys[bind.code()];
            case MOUSE -> bind.code() >= 0 && bind.code() < buttons.length && buttons[bind.code()];
        };
    }

    public void clear() {
        Arrays.fill(keys, false);
        Arrays.fill(buttons, false);
    }
}
