package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A keyboard key or mouse button bound to something, or unbound.
 *
 * <p>Holds nothing about <em>what</em> the key does; that is the binder's job,
 * reading {@link #matches(KeyBind)} when an input arrives. The setting is pure
 * data: it stores the binding and answers queries about it.
 */
public final class KeybindSetting extends Setting<KeyBind> {

    public KeybindSetting(String id, KeyBind defaultBind) {
        super(id, defaultBind);
        checkDefault();
    }

    /** Whether {@code input} is the bound key. Never matches an unbound setting. */
    public boolean matches(KeyBind input) {
        // The isBound check stops an unbound setting from matching a NONE input. As records, the
        // two would otherwise compare equal.
        return get().isBound() && get().equals(input);
    }

    /** Removes the binding. */
    public void unbind() {
        set(KeyBind.NONE);
    }

    @Override
    protected KeyBind sanitize(KeyBind candidate) {
        // A key code outside what GLFW can ever report could never be pressed.
        // Reject it and keep the previous value.
        return candidate.isValid() ? candidate : null;
    }

    @Override
    protected JsonElement encode(KeyBind value) {
        return new JsonPrimitive(value.serialise());
    }

    @Override
    protected KeyBind decode(JsonElement element) {
        // parse already rejects out-of-range codes; sanitize checks again when the value goes
        // through set.
        return KeyBind.parse(element.getAsJsonPrimitive().getAsString());
    }
}
