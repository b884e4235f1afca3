// Stand-in for Minecraft's InputUtil (intermediary class_3675): interned key objects (by type+code and by saved name) and which keys are held.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.lwjgl.glfw.GLFW.*;

public final class class_3675 {

    /** GLFW key codes the host reports as held (the caller fills this); method_15987 reads it. */
    public static final Set<Integer> keysDown = Collections.synchronizedSet(new HashSet<>());

    /** The "no key" key: keyboard code -1, saved name "key.keyboard.unknown". */
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    /**
     * The key a saved name stands for ("key.keyboard.right.shift", "key.mouse.4" ...), the same
     * object each time; field_16237 for null, unknown or unparsable names.
     */
    public static class_306 method_15981(String translationKey) {
        if (translationKey == null) return field_16237;
        Integer code = Names.KEYBOARD_BY_NAME.get(translationKey);
        if (code != null) return class_307.field_1668.method_1447(code);
        String mousePrefix = class_307.field_1672.prefix + ".";
        if (translationKey.startsWith(mousePrefix)) {
            String rest = translationKey.substring(mousePrefix.length());
            switch (rest) {
                case "left": return class_307.field_1672.method_1447(GLFW_MOUSE_BUTTON_LEFT);
                case "right": return class_307.field_1672.method_1447(GLFW_MOUSE_BUTTON_RIGHT);
                case "middle": return class_307.field_1672.method_1447(GLFW_MOUSE_BUTTON_MIDDLE);
                default:
                    try {
                        return class_307.field_1672.method_1447(Integer.parseInt(rest) - 1);
                    } catch (NumberFormatException e) {
                        return field_16237;
                    }
            }
        }
        // An unrecognised or unparsable name gives field_16237 in this stub, unlike Minecraft's
        // InputUtil, which throws an exception for an unknown key name.
        return field_16237;
    }

    /** Whether the keyboard key with this GLFW code is held: whether the caller put it in keysDown. */
    public static boolean method_15987(class_1041 window, int code) {
        // The window argument is ignored in this stub, which reads only keysDown; Minecraft's
        // InputUtil asks GLFW whether the key is pressed in that window.
        return keysDown.contains(code);
    }

    /** Kind of input a key belongs to. */
    public enum class_307 {
        /** Keyboard keys by GLFW key code. */
        field_1668("key.keyboard"),
        /** Mouse buttons by GLFW button number (0 left, 1 right, 2 middle ...). */
        field_1672("key.mouse");

        final String prefix;
        private final Map<Integer, class_306> byCode = new ConcurrentHashMap<>();

        class_307(String prefix) {
            this.prefix = prefix;
        }

        /** The key of this type with this code; the same object for the same type and code. */
        public class_306 method_1447(int code) {
            return byCode.computeIfAbsent(code, c -> new class_306(this, c));
        }
    }

    /** One key or mouse button: type, code, saved name (translation key) and display name. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;
        private final String displayName;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
            if (type == class_307.field_1672) {
                switch (code) {
                    case GLFW_MOUSE_BUTTON_LEFT -> { translationKey = "key.mouse.left"; displayName = "Left Button"; }
                    case GLFW_MOUSE_BUTTON_RIGHT -> { translationKey = "key.mouse.right"; displayName = "Right Button"; }
                    case GLFW_MOUSE_BUTTON_MIDDLE -> { translationKey = "key.mouse.middle"; displayName = "Middle Button"; }
                    default -> { translationKey = "key.mouse." + (code + 1); displayName = "Button " + (code + 1); }
                }
            } else if (code == -1) {
                translationKey = "key.keyboard.unknown";
                displayName = "Not bound";
            } else {
                String[] name = Names.KEYBOARD.get(code);
                translationKey = name != null ? "key.keyboard." + name[0] : "key.keyboard.unknown";
                displayName = name != null ? name[1] : "Key " + code;
            }
        }

        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }

        /** The key's display name as text, e.g. "Right Shift", "A", "F3", "Button 4". */
        public class_2561 method_27445() {
            // This stub gives fixed English names from the Names table as literal text, whereas
            // Minecraft's keys give translated names.
            return class_2561.method_43470(displayName);
        }

        /** The saved name, e.g. "key.keyboard.right.shift". */
        public String translationKey() {
            return translationKey;
        }
    }

    /** Keyboard names by GLFW key code: {saved-name suffix, display name}. */
    private static final class Names {
        static final Map<Integer, String[]> KEYBOARD = new HashMap<>();
        static final Map<String, Integer> KEYBOARD_BY_NAME = new HashMap<>();

        private static void put(int code, String suffix, String display) {
            KEYBOARD.put(code, new String[] {suffix, display});
            KEYBOARD_BY_NAME.put("key.keyboard." + suffix, code);
        }

        static {
            KEYBOARD_BY_NAME.put("key.keyboard.unknown", -1);
            put(GLFW_KEY_SPACE, "space", "Space");
            put(GLFW_KEY_APOSTROPHE, "apostrophe", "'");
            put(GLFW_KEY_COMMA, "comma", ",");
            put(GLFW_KEY_MINUS, "minus", "-");
            put(GLFW_KEY_PERIOD, "period", ".");
            put(GLFW_KEY_SLASH, "slash", "/");
            for (int d = 0; d <= 9; d++) put(GLFW_KEY_0 + d, Integer.toString(d), Integer.toString(d));
            put(GLFW_KEY_SEMICOLON, "semicolon", ";");
            put(GLFW_KEY_EQUAL, "equal", "=");
            for (char c = 'A'; c <= 'Z'; c++) {
                put(GLFW_KEY_A + (c - 'A'), String.valueOf(Character.toLowerCase(c)), String.valueOf(c));
            }
            put(GLFW_KEY_LEFT_BRACKET, "left.bracket", "[");
            put(GLFW_KEY_BACKSLASH, "backslash", "\\");
            put(GLFW_KEY_RIGHT_BRACKET, "right.bracket", "]");
            put(GLFW_KEY_GRAVE_ACCENT, "grave.accent", "`");
            put(GLFW_KEY_WORLD_1, "world.1", "World 1");
            put(GLFW_KEY_WORLD_2, "world.2", "World 2");
            put(GLFW_KEY_ESCAPE, "escape", "Escape");
            put(GLFW_KEY_ENTER, "enter", "Enter");
            put(GLFW_KEY_TAB, "tab", "Tab");
            put(GLFW_KEY_BACKSPACE, "backspace", "Backspace");
            put(GLFW_KEY_INSERT, "insert", "Insert");
            put(GLFW_KEY_DELETE, "delete", "Delete");
            put(GLFW_KEY_RIGHT, "right", "Right Arrow");
            put(GLFW_KEY_LEFT, "left", "Left Arrow");
            put(GLFW_KEY_DOWN, "down", "Down Arrow");
            put(GLFW_KEY_UP, "up", "Up Arrow");
            put(GLFW_KEY_PAGE_UP, "page.up", "Page Up");
            put(GLFW_KEY_PAGE_DOWN, "page.down", "Page Down");
            put(GLFW_KEY_HOME, "home", "Home");
            put(GLFW_KEY_END, "end", "End");
            put(GLFW_KEY_CAPS_LOCK, "caps.lock", "Caps Lock");
            put(GLFW_KEY_SCROLL_LOCK, "scroll.lock", "Scroll Lock");
            put(GLFW_KEY_NUM_LOCK, "num.lock", "Num Lock");
            put(GLFW_KEY_PRINT_SCREEN, "print.screen", "Print Screen");
            put(GLFW_KEY_PAUSE, "pause", "Pause");
            for (int f = 1; f <= 25; f++) put(GLFW_KEY_F1 + f - 1, "f" + f, "F" + f);
            for (int d = 0; d <= 9; d++) put(GLFW_KEY_KP_0 + d, "keypad." + d, "Keypad " + d);
            put(GLFW_KEY_KP_DECIMAL, "keypad.decimal", "Keypad .");
            put(GLFW_KEY_KP_DIVIDE, "keypad.divide", "Keypad /");
            put(GLFW_KEY_KP_MULTIPLY, "keypad.multiply", "Keypad *");
            put(GLFW_KEY_KP_SUBTRACT, "keypad.subtract", "Keypad -");
            put(GLFW_KEY_KP_ADD, "keypad.add", "Keypad +");
            put(GLFW_KEY_KP_ENTER, "keypad.enter", "Keypad Enter");
            put(GLFW_KEY_KP_EQUAL, "keypad.equal", "Keypad =");
            put(GLFW_KEY_LEFT_SHIFT, "left.shift", "Left Shift");
            put(GLFW_KEY_LEFT_CONTROL, "left.control", "Left Ctrl");
            put(GLFW_KEY_LEFT_ALT, "left.alt", "Left Alt");
            put(GLFW_KEY_LEFT_SUPER, "left.win", "Left Win");
            put(GLFW_KEY_RIGHT_SHIFT, "right.shift", "Right Shift");
            put(GLFW_KEY_RIGHT_CONTROL, "right.control", "Right Ctrl");
            put(GLFW_KEY_RIGHT_ALT, "right.alt", "Right Alt");
            put(GLFW_KEY_RIGHT_SUPER, "right.win", "Right Win");
            put(GLFW_KEY_MENU, "menu", "Menu");
        }
    }
}
