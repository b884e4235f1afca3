package com.dravolix.aspenclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;

import host.GameHost;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_156;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class InputMixinTest {
    // Runs both HEAD handlers by reflection as the woven class_309.method_1466 / class_312.method_1601
    // would: same arguments, a fresh CallbackInfo. Before the mod has started they must do nothing.
    @Test
    void keyAndButtonHandlersForwardWindowActionAndCodeOnceStarted(@TempDir Path dir) throws Exception {
        Method key = KeyboardHandlerMixin.class.getDeclaredMethod("aspenclient$observeKeyPress",
                long.class, int.class, class_11908.class, CallbackInfo.class);
        Method button = MouseHandlerMixin.class.getDeclaredMethod("aspenclient$observeButton",
                long.class, class_11910.class, int.class, CallbackInfo.class);
        key.setAccessible(true);
        button.setAccessible(true);
        Object keyboard = new KeyboardHandlerMixin() {};
        Object mouse = new MouseHandlerMixin() {};
        class_310 mc = GameHost.client();
        long win = mc.method_22683().method_4490();
        class_11908 rightShift = new class_11908(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);
        key.invoke(keyboard, win, GLFW.GLFW_PRESS, rightShift, new CallbackInfo("method_1466", false));

        AspenClient mod = TestGame.start(dir);
        assertNull(mc.field_1755);
        key.invoke(keyboard, win, GLFW.GLFW_PRESS, rightShift, new CallbackInfo("method_1466", false));
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
        mc.method_1507(null);
        button.invoke(mouse, win, new class_11910(GLFW.GLFW_MOUSE_BUTTON_RIGHT), GLFW.GLFW_PRESS,
                new CallbackInfo("method_1601", false));
        assertEquals(1, mod.mouseInput().tracker().cps(GLFW.GLFW_MOUSE_BUTTON_RIGHT, class_156.method_658(), 1000));
    }
}
