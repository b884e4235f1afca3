package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A short piece of text, capped in length so a typed value can never grow without
 * bound.
 */
public final class StringSetting extends Setting<String> {

    private final int maxLength;

    public StringSetting(String id, String defaultValue, int maxLength) {
        super(id, defaultValue);
        this.maxLength = maxLength;
        checkDefault();
    }

    /**
     * Overlong text is rejected, not truncated: with maxLength 16, a 17-character request keeps
     * the previous value.
     */
    @Override
    protected String sanitize(String candidate) {
        // Length is measured in UTF-16 code units.
        return candidate.length() <= maxLength ? candidate : null;
    }

    @Override
    protected JsonElement encode(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    protected String decode(JsonElement element) {
        JsonPrimitive p = element.getAsJsonPrimitive();
        // The isString check refuses JSON numbers and booleans, which getAsString would otherwise
        // turn into text.
        return p.isString() ? p.getAsString() : null;
    }
}
