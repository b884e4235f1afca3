package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * A single tunable value belonging to a module or to the app as a whole.
 *
 * <p>Each setting is a plain, self-contained object holding its own value,
 * default, bounds and listeners.
 *
 * @param <T> the value type (immutable)
 */
public abstract class Setting<T> {

    /**
     * Ids are used as keys in the config file. A restricted character set keeps
     * them safe as a JSON key and readable in a text editor.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[a-z][a-zA-Z0-9]*");

    private final String id;
    private final T defaultValue;

    private T value;

    /** Observers notified after the value changes, in registration order. */
    private final List<Consumer<? super Setting<T>>> listeners = new ArrayList<>(1);

    /**
     * Whether the settings screen should skip this setting. The value still
     * loads, saves and resets; only the editable control is omitted.
     */
    private boolean hidden;

    protected Setting(String id, T defaultValue) {
        // "hudScale" passes; "HudScale" and "hud_scale" are rejected.
        if (!ID_PATTERN.matcher(id).matches()) {
            throw new IllegalArgumentException("Setting id must be lowerCamelCase: " + id);
        }
        this.id = id;
        this.defaultValue = Objects.requireNonNull(defaultValue, "defaultValue");
        // Sharing the default as the starting value relies on T being immutable.
        this.value = defaultValue;
    }

    /**
     * Asserts the declared default satisfies the setting's own invariants.
     *
     * <p>Subclasses call this as the <em>last</em> statement of their constructor.
     * Validation is dispatched through an abstract method, which would see the
     * subclass's fields uninitialised if called from the base constructor; calling
     * it after the subclass has set its fields means the override is safe to use.
     * A wrong default is a programming error, so it fails fast.
     */
    protected final void checkDefault() {
        T sane = sanitize(defaultValue);
        // The default must come back from sanitize unchanged, not merely accepted. A default that
        // would be clamped, snapped or made opaque also fails.
        if (sane == null || !sane.equals(defaultValue)) {
            throw new IllegalArgumentException(
                    "Default value for '" + id + "' is outside its own bounds: " + defaultValue);
        }
    }

    public final String id() {
        return id;
    }

    /** Whether this setting is excluded from the settings screen; see {@link #hidden}. */
    public final boolean isHidden() {
        return hidden;
    }

    /** Excludes this setting from the settings screen; see {@link #hidden}. */
    public final void markHidden() {
        // Hiding is one-way; nothing here clears the flag.
        hidden = true;
    }

    public final T get() {
        return value;
    }

    public final T defaultValue() {
        return defaultValue;
    }

    /** True when the current value is the default. */
    public final boolean isDefault() {
        return value.equals(defaultValue);
    }

    /**
     * Sets the value, clamped or rejected as the subclass requires.
     *
     * @return how the request resolved, so the GUI can show feedback (a slider
     *         snapping to the valid range, a colour field flagging bad input)
     */
    public final Outcome set(@Nullable T candidate) {
        if (candidate == null) {
            return Outcome.REJECTED;
        }
        // Runs before the equality test, so only sanitised values are ever stored or reported to
        // listeners.
        T sanitised = sanitize(candidate);
        if (sanitised == null) {
            return Outcome.REJECTED; // unusable; keep the previous value
        }
        // Listeners fire only on an actual change, after the new value is stored, so get() inside
        // a listener returns it. A throwing listener skips the remaining ones and propagates out
        // of set, with the new value kept.
        if (!sanitised.equals(value)) {
            value = sanitised;
            for (Consumer<? super Setting<T>> listener : listeners) {
                listener.accept(this);
            }
        }
        // Compared with the request, not the old value. Asking for 150 on a setting already at its
        // max of 100 returns ADJUSTED with no change event.
        return sanitised.equals(candidate) ? Outcome.ACCEPTED : Outcome.ADJUSTED;
    }

    /** Restores the default. A no-op (and no change event) if already default. */
    public final void reset() {
        set(defaultValue);
    }

    /**
     * Registers an observer for value changes. The listener receives this
     * setting so one handler can serve many.
     */
    public final void addListener(Consumer<? super Setting<T>> listener) {
        // Null listeners are refused here, so the loop in set never meets one.
        listeners.add(Objects.requireNonNull(listener));
    }

    /** Serialises just this value for the config file. */
    public final JsonElement toJson() {
        return encode(value);
    }

    /**
     * Loads a value from the config file, keeping the current value on a missing
     * or undecodable element instead of throwing.
     */
    public final Outcome loadJson(@Nullable JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return Outcome.REJECTED; // missing key: leave the current value in place
        }
        T decoded;
        try {
            // Decoders may throw, for example getAsJsonPrimitive on an object or array. Any
            // RuntimeException counts as a rejection.
            decoded = decode(element);
        } catch (RuntimeException e) {
            return Outcome.REJECTED; // wrong type in the file: keep the current value
        }
        // A null from decode is rejected by set. A decoded value still goes through sanitize, so a
        // saved 150 loads as the clamped value.
        return set(decoded);
    }

    // --- subclass hooks -----------------------------------------------------

    /**
     * Coerces a candidate into a valid value.
     *
     * @return a value that is safe to store, or {@code null} if none can be made
     *         (in which case the candidate is rejected outright rather than
     *         half-applied)
     */
    @Nullable
    protected abstract T sanitize(T candidate);

    /** Encodes a (valid) value as JSON. */
    protected abstract JsonElement encode(T value);

    /**
     * Decodes JSON into a value.
     *
     * @return the value, or {@code null} if the element is the wrong shape
     */
    @Nullable
    protected abstract T decode(JsonElement element);

    /** How a {@link #set(T)} request resolved. */
    public enum Outcome {
        /** The request is now the value (already within bounds). */
        ACCEPTED,
        /** The request was clamped or snapped to the nearest valid value. */
        ADJUSTED,
        /** The request was unusable and the previous value was kept. */
        REJECTED
    }
}
