// Stand-in for Minecraft's GameOptions (intermediary class_315): key mappings with default keys, flags and option values, all settable.
package net.minecraft;

import static org.lwjgl.glfw.GLFW.*;

public class class_315 {
    private static final class_3675.class_307 KEY = class_3675.class_307.field_1668;
    private static final class_3675.class_307 MOUSE = class_3675.class_307.field_1672;

    public final class_304 field_1894 = new class_304("key.forward", KEY, GLFW_KEY_W);
    public final class_304 field_1913 = new class_304("key.left", KEY, GLFW_KEY_A);
    public final class_304 field_1881 = new class_304("key.back", KEY, GLFW_KEY_S);
    public final class_304 field_1849 = new class_304("key.right", KEY, GLFW_KEY_D);
    public final class_304 field_1903 = new class_304("key.jump", KEY, GLFW_KEY_SPACE);
    public final class_304 field_1832 = new class_304("key.sneak", KEY, GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1867 = new class_304("key.sprint", KEY, GLFW_KEY_LEFT_CONTROL);
    public final class_304 field_1886 = new class_304("key.attack", MOUSE, GLFW_MOUSE_BUTTON_LEFT);
    public final class_304 field_1904 = new class_304("key.use", MOUSE, GLFW_MOUSE_BUTTON_RIGHT);
    public final class_304 field_1871 = new class_304("key.pickItem", MOUSE, GLFW_MOUSE_BUTTON_MIDDLE);

    /** Every mapping: the ones above plus the other usual controls. */
    public class_304[] field_1839 = {
            field_1886, field_1904, field_1894, field_1913, field_1881, field_1849,
            field_1903, field_1832, field_1867, field_1871,
            new class_304("key.drop", KEY, GLFW_KEY_Q),
            new class_304("key.inventory", KEY, GLFW_KEY_E),
            new class_304("key.swapOffhand", KEY, GLFW_KEY_F),
            new class_304("key.chat", KEY, GLFW_KEY_T),
            new class_304("key.command", KEY, GLFW_KEY_SLASH),
            new class_304("key.playerlist", KEY, GLFW_KEY_TAB),
            new class_304("key.screenshot", KEY, GLFW_KEY_F2),
            new class_304("key.togglePerspective", KEY, GLFW_KEY_F5),
            new class_304("key.fullscreen", KEY, GLFW_KEY_F11),
            new class_304("key.hotbar.1", KEY, GLFW_KEY_1),
            new class_304("key.hotbar.2", KEY, GLFW_KEY_2),
            new class_304("key.hotbar.3", KEY, GLFW_KEY_3),
            new class_304("key.hotbar.4", KEY, GLFW_KEY_4),
            new class_304("key.hotbar.5", KEY, GLFW_KEY_5),
            new class_304("key.hotbar.6", KEY, GLFW_KEY_6),
            new class_304("key.hotbar.7", KEY, GLFW_KEY_7),
            new class_304("key.hotbar.8", KEY, GLFW_KEY_8),
            new class_304("key.hotbar.9", KEY, GLFW_KEY_9),
    };

    /** HUD hidden (F1). */
    public boolean field_1842;
    /** Smooth (cinematic) camera. */
    public boolean field_1914;
    /** The camera perspective method_31044 returns. */
    public class_5498 perspective = class_5498.FIRST_PERSON;
    /** How many times method_1640 (write) ran. */
    public int writeCount;

    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<Integer> simulationDistance = new class_7172<>(12);
    private final class_7172<class_4063> cloudRenderMode = new class_7172<>(class_4063.field_18164);
    private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
    private final class_7172<Boolean> entityShadows = new class_7172<>(true);
    private final class_7172<Integer> biomeBlendRadius = new class_7172<>(2);
    private final class_7172<Boolean> ao = new class_7172<>(true);
    private final class_7172<Boolean> improvedTransparency = new class_7172<>(false);
    private final class_7172<Boolean> cutoutLeaves = new class_7172<>(true);
    private final class_7172<Integer> weatherRadius = new class_7172<>(10);
    private final class_7172<Double> entityDistanceScaling = new class_7172<>(1.0);
    private final class_7172<Boolean> enableVsync = new class_7172<>(true);
    private final class_7172<class_4061> attackIndicator = new class_7172<>(class_4061.field_18152);
    private final class_7172<Boolean> sprintToggled = new class_7172<>(false);
    private final class_7172<Double> gamma = new class_7172<>(0.5);

    public class_5498 method_31044() {
        return perspective;
    }

    /** Records that the options were saved. */
    public void method_1640() {
        // Only counts the call; Minecraft's GameOptions.write saves every option to options.txt.
        writeCount++;
    }

    /** Render distance (chunks). */
    public class_7172<Integer> method_42503() { return viewDistance; }

    public class_7172<Integer> method_42510() { return simulationDistance; }

    public class_7172<class_4063> method_42528() { return cloudRenderMode; }

    public class_7172<class_4066> method_42475() { return particles; }

    public class_7172<Boolean> method_42435() { return entityShadows; }

    public class_7172<Integer> method_41805() { return biomeBlendRadius; }

    /** Ambient occlusion. */
    public class_7172<Boolean> method_41792() { return ao; }

    public class_7172<Boolean> method_75337() { return improvedTransparency; }

    public class_7172<Boolean> method_75334() { return cutoutLeaves; }

    public class_7172<Integer> method_75333() { return weatherRadius; }

    public class_7172<Double> method_42517() { return entityDistanceScaling; }

    public class_7172<Boolean> method_42433() { return enableVsync; }

    public class_7172<class_4061> method_42565() { return attackIndicator; }

    public class_7172<Boolean> method_42450() { return sprintToggled; }

    /** Brightness (gamma). */
    public class_7172<Double> method_42473() { return gamma; }
}
