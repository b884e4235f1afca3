/*
 * Replays one key press or mouse button press the way the woven input methods do. First it runs
 * the mod's private HEAD handler, found by reflection and invoked on a throwaway anonymous
 * subclass. Then the host delivers the same input to whatever screen is open by then. The order
 * matters because the handler may open or close a screen before the press reaches it.
 */
package com.dravolix.aspenclient.mixin;

import host.GameHost;

import java.lang.reflect.Method;

import net.minecraft.class_11908;
import net.minecraft.class_11910;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A press as the game delivers it: the woven class_309.method_1466 / class_312.method_1601 run the
 * mod's HEAD handler by reflection (same arguments, a fresh CallbackInfo), then the game's own body
 * hands the same press to the screen open by then.
 */
public final class InputHooks {
    private InputHooks() {}

    public static void key(int key) throws ReflectiveOperationException {
        // Looked up by name and exact parameter types, so a renamed or changed handler fails here
        // with NoSuchMethodException.
        Method hook = KeyboardHandlerMixin.class.getDeclaredMethod("aspenclient$observeKeyPress",
                long.class, int.class, class_11908.class, CallbackInfo.class);
        hook.setAccessible(true);
        // The CallbackInfo is not cancellable and carries the woven method's name.
        hook.invoke(new KeyboardHandlerMixin() {}, window(), GLFW.GLFW_PRESS, new class_11908(key, 0),
                new CallbackInfo("method_1466", false));
        GameHost.key(key, 0);
    }

    public static void button(int button) throws ReflectiveOperationException {
        Method hook = MouseHandlerMixin.class.getDeclaredMethod("aspenclient$observeButton",
                long.class, class_11910.class, int.class, CallbackInfo.class);
        hook.setAccessible(true);
        hook.invoke(new MouseHandlerMixin() {}, window(), new class_11910(button), GLFW.GLFW_PRESS,
                new CallbackInfo("method_1601", false));
        // The same button is then clicked at (0, 0) on the screen open by then.
        GameHost.click(0, 0, button);
    }

    private static long window() {
        return GameHost.client().method_22683().method_4490();
    }
}
