package com.dravolix.aspenclient.config.setting;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * A keyboard key or mouse button, or no binding at all.
 *
 * <p>Immutable so a binding can be handed around without defensive copying; all
 * the state is in {@link #type()} and {@link #code()}.
 */
public record KeyBind(KeyBind.Type type, int code) {

    public enum Type {
        /** Not bound to anything. */
        NONE,
        /** A keyboard key, identified by its GLFW key constant. */
        KEY,
        /** A mouse button, identified by its GLFW mouse-button constant. */
        MOUSE
    }

    /**
     * The unbound value. isValid accepts NONE only with code -1, so this is the only valid unbound
     * binding.
     */
    public static final KeyBind NONE = new KeyBind(Type.NONE, -1);

    /** GLFW's keys run from {@code GLFW_KEY_SPACE} (32) to {@code GLFW_KEY_LAST} (348). */
    public static final int MIN_KEY = 32;
    public static final int MAX_KEY = 348;

    /** GLFW's mouse buttons are numbered 0 to 7. */
    public static final int MAX_MOUSE = 7;

    /**
     * Neither factory checks the range. isValid does, and both parse and KeybindSetting reject
     * out-of-range codes.
     */
    public static KeyBind key(int glfwKey) {
        return new KeyBind(Type.KEY, glfwKey);
    }

    public static KeyBind mouse(int glfwButton) {
        return new KeyBind(Type.MOUSE, glfwButton);
    }

    public boolean isBound() {
        return type != Type.NONE;
    }

    /**
     * Whether this binding describes something real, a key in range, a known
     * mouse button, or an unbinding.
     */
    public boolean isValid() {
        // There is no default branch, so adding a Type constant stops compiling until it is
        // handled here and in serialise.
        return switch (type) {
            case NONE -> code == -1;
            case KEY -> code >= MIN_KEY && code <= MAX_KEY;
            case MOUSE -> code >= 0 && code <= MAX_MOUSE;
        };
    }

    /**
     * The compact form used in config files: {@code "none"}, {@code "key:83"}, or
     * {@code "mouse:0"}.
     */
    public String serialise() {
        return switch (type) {
            case NONE -> "none";
            case KEY -> "key:" + code;
            case MOUSE -> "mouse:" + code;
        };
    }

    /**
     * Parses the form {@link #serialise()} produces.
     *
     * @return the binding, or {@code null} if the text is malformed *or* describes
     *         a key/button outside range, a defect the caller treats identically
     *         (reject, keep the previous value), so one check covers both
     */
    @Nullable
    public static KeyBind parse(String text) {
        // Lower-casing means "KEY:83" and "None" are accepted as well.
        String s = text.trim().toLowerCase(Locale.ROOT);
        if (s.equals("none")) {
            return NONE;
        }
        int colon = s.indexOf(':');
        if (colon < 0) {
            return null;
        }
        Type t = switch (s.substring(0, colon)) {
            case "key" -> Type.KEY;
            case "mouse" -> Type.MOUSE;
            default -> null;
        };
        if (t == null) {
            return null;
        }
        final int code;
        try {
            // Everything after the first colon must parse as an integer. "key:" or "key:8:3"
            // throws here and yields null.
            code = Integer.parseInt(s.substring(colon + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        KeyBind bind = new KeyBind(t, code);
        return bind.isValid() ? bind : null;
    }
}
