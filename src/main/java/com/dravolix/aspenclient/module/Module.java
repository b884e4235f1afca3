package com.dravolix.aspenclient.module;

import com.dravolix.aspenclient.config.ConfigSection;
import com.dravolix.aspenclient.config.ValidationReport;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.Setting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for every feature module.
 *
 * <p>Lifecycle, in order:
 * {@link #onInitialize()} once at startup, then any number of
 * {@link #onEnable()} / {@link #onDisable()} pairs, {@link #onTick()} while
 * enabled, and {@link #onWorldLeave()} when play ends. A failure in a hook
 * run by {@link ModuleManager} is caught and logged: the module is disabled
 * and everything else keeps running.
 */
public abstract class Module implements ConfigSection {

    /**
     * An id is a lowercase word, a dot, then a name that starts with a letter. For example,
     * "hud.tab_ping" is valid and "hud.2x" is not.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[a-z]+\\.[a-z][a-z0-9_]*");

    private static final String ENABLED_KEY = "enabled";
    private static final String KEYBIND_KEY = "keybind";
    private static final String SETTINGS_KEY = "settings";

    private final String id;
    private final ModuleCategory category;
    private final boolean toggleable;
    private final boolean defaultEnabled;
    private final boolean safetySensitive;
    /** Null when the module exposes no generic toggle key. */
    private final @Nullable KeybindSetting toggleKey;

    /**
     * The list keeps registration order for save() and settings(). settingIds holds the same ids
     * and exists only for the duplicate check.
     */
    private final List<Setting<?>> settings = new ArrayList<>();
    private final Set<String> settingIds = new HashSet<>();

    private boolean enabled;
    private @Nullable Runnable changeListener;

    /**
     * A malformed id throws before any field is assigned.
     */
    protected Module(Builder builder) {
        if (!ID_PATTERN.matcher(builder.id).matches()) {
            throw new IllegalArgumentException(
                    "Module id must look like 'category.snake_name': " + builder.id);
        }
        this.id = builder.id;
        this.category = builder.category;
        this.toggleable = builder.toggleable;
        this.safetySensitive = builder.safetySensitive;
        // Safety-sensitive modules never start enabled; they require an explicit
        // opt-in each session.
        this.defaultEnabled = builder.toggleable && builder.defaultEnabled && !builder.safetySensitive;
        this.enabled = !toggleable; // always-on modules are permanently enabled
        // Only toggleable modules that asked for a key get one. Calling defaultKey() counts as
        // asking.
        this.toggleKey = builder.toggleable && builder.toggleKey
                ? new KeybindSetting("toggleKey", builder.defaultKey) : null;
        if (this.toggleKey != null) {
            // Rebinding the toggle key reports a change, just like editing any setting.
            this.toggleKey.addListener(s -> fireChanged());
        }
    }

    // ----- identity -----------------------------------------------------------------

    @Override
    public final String id() {
        return id;
    }

    public final ModuleCategory category() {
        return category;
    }

    /**
     * Keys derive from the id. For example, "hud.tab_ping" gives
     * "aspenclient.module.hud.tab_ping.name".
     */
    public final String nameKey() {
        return "aspenclient.module." + id + ".name";
    }

    public final String descriptionKey() {
        return "aspenclient.module." + id + ".description";
    }

    public final String settingNameKey(Setting<?> setting) {
        return "aspenclient.module." + id + ".setting." + setting.id();
    }

    public final boolean isToggleable() {
        return toggleable;
    }

    public final boolean isSafetySensitive() {
        return safetySensitive;
    }

    public final List<Setting<?>> settings() {
        return Collections.unmodifiableList(settings);
    }

    public final @Nullable KeybindSetting toggleKey() {
        return toggleKey;
    }

    // ----- settings registry --------------------------------------------------------

    /** Registers a setting; setting ids must be unique within the module. */
    protected final <S extends Setting<?>> S add(S setting) {
        // The check comes first, so a duplicate leaves the list and its listeners unchanged.
        if (!settingIds.add(setting.id())) {
            throw new IllegalArgumentException(
                    "Duplicate setting '" + setting.id() + "' in " + id);
        }
        settings.add(setting);
        setting.addListener(s -> fireChanged());
        return setting;
    }

    /** Registers a setting marked as hidden. */
    protected final <S extends Setting<?>> S addHidden(S setting) {
        // The setting is marked before add(), so it is marked even when add() rejects it as a
        // duplicate.
        setting.markHidden();
        return add(setting);
    }

    // ----- enable state -------------------------------------------------------------

    public final boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables the module, running the matching lifecycle hook. */
    public final void setEnabled(boolean value) {
        // Always-on modules ignore this call. Repeating the current state runs no hook and fires
        // no change.
        if (!toggleable || value == enabled) {
            return;
        }
        // Only enabling can be vetoed; disabling always goes through.
        if (value && !canEnable()) {
            return;
        }
        // The flag changes before the hook runs, so the hook sees the new state. If the hook
        // throws, the flag stays changed and no change is fired.
        enabled = value;
        if (value) {
            onEnable();
        } else {
            onDisable();
        }
        fireChanged();
    }

    public final void toggle() {
        setEnabled(!enabled);
    }

    /** Set by {@link ModuleManager}; run on any change of state or settings. */
    /* package */ final void setChangeListener(Runnable listener) {
        this.changeListener = listener;
    }

    private void fireChanged() {
        // Null until ModuleManager registers the module, so earlier changes are dropped.
        if (changeListener != null) {
            changeListener.run();
        }
    }

    // ----- subclass hooks -----------------------------------------------------------

    /** Override to veto enabling. */
    protected boolean canEnable() {
        return true;
    }

    /** Called from {@link ModuleManager#preTick()} while enabled. */
    protected void onPreTick() {
    }

    /** Return {@code true} to consume the key press. */
    protected boolean onKeyPressed(KeyBind input) {
        return false;
    }

    /** Called once, after all modules have been registered. */
    protected void onInitialize() {
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    /** Called from {@link ModuleManager#tick()} while enabled. */
    protected void onTick() {
    }

    /** Called when leaving a world, whether enabled or not. */
    protected void onWorldLeave() {
    }

    // ----- persistence --------------------------------------------------------------

    @Override
    public JsonObject save() {
        JsonObject json = new JsonObject();
        // Always-on modules save only their settings, with no enabled or keybind key.
        if (toggleable) {
            json.addProperty(ENABLED_KEY, enabled);
            if (toggleKey != null) {
                json.add(KEYBIND_KEY, toggleKey.toJson());
            }
        }
        JsonObject values = new JsonObject();
        for (Setting<?> setting : settings) {
            values.add(setting.id(), setting.toJson());
        }
        json.add(SETTINGS_KEY, values);
        return json;
    }

    @Override
    public void load(JsonObject json, ValidationReport report) {
        if (toggleable) {
            JsonElement enabledJson = json.get(ENABLED_KEY);
            if (enabledJson instanceof JsonPrimitive p && p.isBoolean()) {
                if (safetySensitive && p.getAsBoolean()) {
                    report.add(id + ": safety-sensitive module starts disabled");
                }
                // A safety-sensitive module stays off even if it was saved as enabled. canEnable()
                // can still veto a restore.
                setEnabled(p.getAsBoolean() && !safetySensitive);
            } else if (enabledJson != null) {
                report.add(id + "." + ENABLED_KEY + " is invalid; using default");
            }
            if (toggleKey != null) {
                applySetting(toggleKey, json.get(KEYBIND_KEY), id + "." + KEYBIND_KEY, report);
            }
        }

        JsonElement values = json.get(SETTINGS_KEY);
        // Settings are looked up by id, so keys that match no setting are ignored.
        if (values instanceof JsonObject valueObject) {
            for (Setting<?> setting : settings) {
                applySetting(setting, valueObject.get(setting.id()), id + "." + setting.id(), report);
            }
        } else if (values != null) {
            report.add(id + "." + SETTINGS_KEY + " is not an object; using defaults");
        }
    }

    private static void applySetting(Setting<?> setting, @Nullable JsonElement value,
                                     String path, ValidationReport report) {
        if (value == null) {
            return; // absent keys are normal: new content gets defaults
        }
        // REJECTED and ADJUSTED are both reported. ADJUSTED shows the value as it stands after
        // loading.
        switch (setting.loadJson(value)) {
            case REJECTED -> report.add(path + " = " + value + " is invalid; using default");
            case ADJUSTED -> report.add(path + " = " + value
                    + " was out of range; adjusted to " + setting.toJson());
            default -> {
                // applied cleanly
            }
        }
    }

    @Override
    public void resetToDefaults() {
        // The module is turned off first, so an onDisable() restores what it changed from the
        // settings it changed it with. Settings and the key are reset before setEnabled(), so an
        // onEnable() run here sees default values.
        setEnabled(false);
        settings.forEach(Setting::reset);
        if (toggleKey != null) {
            toggleKey.reset();
        }
        setEnabled(defaultEnabled);
    }

    // ----- builder ------------------------------------------------------------------

    public static Builder builder(String id, ModuleCategory category) {
        return new Builder(id, category);
    }

    /**
     * Defaults: toggleable, off, not safety-sensitive, and no toggle key bound to KeyBind.NONE.
     */
    public static final class Builder {
        private final String id;
        private final ModuleCategory category;
        private boolean toggleable = true;
        private boolean defaultEnabled;
        private boolean safetySensitive;
        private KeyBind defaultKey = KeyBind.NONE;
        private boolean toggleKey;

        private Builder(String id, ModuleCategory category) {
            this.id = id;
            this.category = category;
        }

        /** Always-on modules carry configuration but no enable switch. */
        public Builder alwaysOn() {
            this.toggleable = false;
            return this;
        }

        public Builder enabledByDefault() {
            this.defaultEnabled = true;
            return this;
        }

        /** Never default-on, and never restored as enabled from saved config. */
        public Builder safetySensitive() {
            this.safetySensitive = true;
            return this;
        }

        public Builder withToggleKey() {
            this.toggleKey = true;
            return this;
        }

        /**
         * Giving a default key also turns on the toggle key.
         */
        public Builder defaultKey(KeyBind key) {
            this.defaultKey = key;
            this.toggleKey = true;
            return this;
        }
    }
}
