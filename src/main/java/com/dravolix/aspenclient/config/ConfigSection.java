package com.dravolix.aspenclient.config;

import com.google.gson.JsonObject;

/**
 * One module's persisted settings. Orchestration (atomic writes, backups,
 * recovery, migration) lives in {@link ConfigManager}; a section only knows how
 * to move its own settings between itself and Gson.
 */
public interface ConfigSection {

    /**
     * This is the key under "modules". It must be unique within one ConfigManager, which throws on
     * duplicates.
     */
    String id();

    JsonObject save();

    /**
     * Applies saved values onto this section's current (default) settings,
     * recording problems in the report.
     */
    void load(JsonObject source, ValidationReport report);

    /** Returns every setting to its default value. */
    void resetToDefaults();
}
