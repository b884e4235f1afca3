package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A plain on/off toggle. */
public final class BooleanSetting extends Setting<Boolean> {

    /**
     * Always passes, because sanitize never alters a boolean.
     */
    public BooleanSetting(String id, boolean defaultValue) {
        super(id, defaultValue);
        checkDefault();
    }

    public boolean isOn() {
        return get();
    }

    /** Flips the value, issuing a change event if that's not a no-op. */
    public void toggle() {
        set(!get());
    }

    @Override
    protected Boolean sanitize(Boolean candidate) {
        return candidate; // every value of a boolean is valid
    }

    @Override
    protected JsonElement encode(Boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    protected Boolean decode(JsonElement element) {
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        // Only a JSON boolean is accepted. A quoted "true" or the number 1 decodes to null, so the
        // load is rejected.
        return primitive.isBoolean() ? Boolean.valueOf(primitive.getAsBoolean()) : null;
    }
}
