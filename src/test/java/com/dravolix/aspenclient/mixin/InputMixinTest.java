/*
 * Runs both input HEAD handlers before and after the mod starts. A press before start changes
 * nothing; afterwards a right-button press passes its window, action and code through to the click
 * tracker.
 */
package com.dravolix.aspenclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;

import host.GameHost;

import java.nio.file.Path;

import net.minecraft.class_156;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class InputMixinTest {
    // Both HEAD handlers as the woven methods run them (InputHooks); before the mod has started
    // they must do nothing. The GUI key through the key handler is tested in InputJobsTest.
    @Test
    void handlersDoNothingBeforeStartThenForwardWindowActionAndCode(@TempDir Path dir) throws Exception {
        InputHooks.key(GLFW.GLFW_KEY_RIGHT_SHIFT);

        AspenClient mod = TestGame.start(dir);
        // The Right Shift press made before start opened no GUI.
        assertNull(GameHost.client().field_1755);
        InputHooks.button(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Exactly one right click counts in the last second.
        assertEquals(1, mod.mouseInput().tracker().cps(GLFW.GLFW_MOUSE_BUTTON_RIGHT, class_156.method_658(), 1000));
    }
}
