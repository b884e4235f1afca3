package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/**
 * A fixed choice among the constants of an enum.
 *
 * @param <E> the enum type; needs the normal {@code extends Enum<E>} shape
 */
public final class EnumSetting<E extends Enum<E>> extends Setting<E> {

    private final Class<E> type;

    public EnumSetting(String id, E defaultValue) {
        super(id, defaultValue);
        // Uses getDeclaringClass rather than getClass. A constant with its own body is an
        // anonymous subclass, and getEnumConstants on that subclass returns null.
        this.type = defaultValue.getDeclaringClass();
        checkDefault();
    }

    /** All choices, in declaration order. */
    public E[] options() {
        return type.getEnumConstants();
    }

    /** Steps to the next (or previous) choice, wrapping at either end. */
    public void cycle(boolean forward) {
        E[] all = options();
        // floorMod wraps backwards too: from ordinal 0 with three options, -1 becomes 2.
        int next = Math.floorMod(get().ordinal() + (forward ? 1 : -1), all.length);
        set(all[next]);
    }

    @Override
    protected E sanitize(E candidate) {
        return candidate; // anything in the enum is a valid value by construction
    }

    @Override
    protected JsonElement encode(E value) {
        return new JsonPrimitive(value.name());
    }

    @Override
    protected E decode(JsonElement element) {
        // Upper-casing makes matching case-insensitive only for constants whose names are all
        // upper case.
        String name = element.getAsJsonPrimitive().getAsString().trim().toUpperCase(Locale.ROOT);
        // Match by name rather than ordinal, so reordering constants doesn't
        // silently change which choice an old config selects.
        for (E option : options()) {
            if (option.name().equals(name)) {
                return option;
            }
        }
        return null; // unknown name: reject and keep the previous value
    }
}
