package com.dravolix.aspenclient.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings a parsed config forward to the current version one step at a time.
 *
 * <p>A config with no recognisable version is treated as the current one and
 * stamped. A config from a <em>newer</em> build is left untouched by the
 * migration and reported.
 */
public final class ConfigMigration {

    /** The config schema version this build reads and writes. */
    public static final int CURRENT_VERSION = 4;

    public static final String VERSION_KEY = "schemaVersion";

    /** One migration step applied to a populated top-level config object. */
    public interface Step {
        /** The version this step upgrades from; it produces {@code fromVersion() + 1}. */
        int fromVersion();

        void apply(JsonObject root);
    }

    public enum Status {
        /** The config is at the current version. */
        CURRENT,
        /** The config was upgraded. */
        MIGRATED,
        /** The config is from a newer build; it was left untouched. */
        NEWER
    }

    private final int currentVersion;
    private final Map<Integer, Step> steps = new HashMap<>();

    /**
     * @param currentVersion the version this build reads and writes
     * @param steps          steps keyed by their starting version, each in {@code 0 .. currentVersion - 1}
     */
    public ConfigMigration(int currentVersion, List<Step> steps) {
        this.currentVersion = currentVersion;
        for (Step step : steps) {
            // Each step must start in 0 to currentVersion - 1, and at most one step may start at
            // each version. Gaps are accepted here and only fail in migrate().
            if (step.fromVersion() < 0 || step.fromVersion() >= currentVersion
                    || this.steps.put(step.fromVersion(), step) != null) {
                throw new IllegalArgumentException("Bad or duplicate migration step from v" + step.fromVersion());
            }
        }
    }

    /** The standard migration registry. */
    public static ConfigMigration standard() {
        return new ConfigMigration(CURRENT_VERSION, ConfigMigrations.all());
    }

    public int currentVersion() {
        return currentVersion;
    }

    public int readVersion(JsonObject root, ValidationReport report) {
        JsonElement element = root.get(VERSION_KEY);
        if (element instanceof JsonPrimitive primitive && primitive.isNumber()) {
            // getAsInt truncates, so 3.7 reads as v3.
            return primitive.getAsInt();
        }
        // A missing version runs no steps and is stamped as current.
        report.add("Missing or invalid schemaVersion; assuming v" + currentVersion);
        return currentVersion;
    }

    /** Migrates {@code root} in place up to {@link #currentVersion}. */
    public Status migrate(JsonObject root, ValidationReport report) {
        int version = readVersion(root, report);
        if (version > currentVersion) {
            report.add("Config was written by a newer version (v" + version + "); loading what is understood");
            // No steps run, and the stored version is left as written.
            return Status.NEWER;
        }
        if (version == currentVersion) {
            root.addProperty(VERSION_KEY, currentVersion);
            return Status.CURRENT;
        }
        // With current 4, a v1 file runs the steps from 1, 2 and 3 in that order. A missing step
        // (a v0 file in the standard registry, for example) throws, and ConfigManager backs up and
        // resets.
        while (version < currentVersion) {
            Step step = steps.get(version);
            if (step == null) {
                throw new IllegalStateException("No migration step from config v" + version);
            }
            step.apply(root);
            version++;
        }
        root.addProperty(VERSION_KEY, currentVersion);
        report.add("Config upgraded to v" + currentVersion);
        return Status.MIGRATED;
    }
}
