package com.dravolix.aspenclient.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The ordered migration steps, one per starting version.
 */
public final class ConfigMigrations {

    /** The schema version this build produces. */
    public static final int CURRENT_VERSION = 4;

    private ConfigMigrations() {}

    public static List<ConfigMigration.Step> all() {
        // List order is irrelevant because steps are keyed by fromVersion. No step starts at 0.
        return List.of(V1_TO_V2, V2_TO_V3, V3_TO_V4);
    }

    /**
     * v1 to v2.
     *
     * <ul>
     *   <li>Removes the saved {@code combat.target_hud} module.</li>
     *   <li>Drops the hitbox outline colour when it equals {@code #FF5555FF}.</li>
     *   <li>Drops the armour HUD position when it is the old default spot, and
     *       removes its {@code layout}, {@code durability} and
     *       {@code showHeldItem} settings.</li>
     * </ul>
     */
    static final ConfigMigration.Step V1_TO_V2 = new ConfigMigration.Step() {
        @Override public int fromVersion() { return 1; }
        @Override public void apply(JsonObject root) {
            JsonObject modules = root.has("modules") && root.get("modules").isJsonObject()
                    ? root.getAsJsonObject("modules") : null;
            if (modules == null) {
                return;
            }

            modules.remove("combat.target_hud");

            JsonObject hitbox = settings(modules, "combat.hitboxes");
            // string() gives null for absent or non-primitive values, which never matches. The
            // case-insensitive match also catches lowercase hex.
            if (hitbox != null && "#FF5555FF".equalsIgnoreCase(string(hitbox.get("outlineColour")))) {
                hitbox.remove("outlineColour");
            }

            JsonObject armour = settings(modules, "hud.armour");
            if (armour != null) {
                // number() gives NaN for a missing or non-numeric value, and NaN equals nothing,
                // so a missing offset never counts as the old spot.
                boolean oldDefaultSpot = "MIDDLE_RIGHT".equals(string(armour.get("anchor")))
                        && number(armour.get("offsetX")) == -4.0
                        && number(armour.get("offsetY")) == 0.0;
                if (oldDefaultSpot) {
                    armour.remove("anchor");
                    armour.remove("offsetX");
                    armour.remove("offsetY");
                }
                // These three keys go whatever the position was.
                armour.remove("layout");
                armour.remove("durability");
                armour.remove("showHeldItem");
            }
        }
    };

    /**
     * v2 to v3: the notification toggle moves off the Client module. A saved
     * "off" becomes a disabled {@code hud.notifications} module.
     */
    static final ConfigMigration.Step V2_TO_V3 = new ConfigMigration.Step() {
        @Override public int fromVersion() { return 2; }
        @Override public void apply(JsonObject root) {
            JsonObject modules = root.has("modules") && root.get("modules").isJsonObject()
                    ? root.getAsJsonObject("modules") : null;
            if (modules == null) {
                return;
            }

            JsonObject client = settings(modules, "general.client");
            if (client == null || !client.has("notifications")) {
                return;
            }
            JsonElement was = client.remove("notifications");
            // Only an explicit boolean false creates the disabled widget. true or a non-boolean
            // value is simply dropped.
            if (was.isJsonPrimitive() && was.getAsJsonPrimitive().isBoolean() && !was.getAsBoolean()) {
                // An existing widget object keeps its other keys and only has enabled overwritten.
                // A non-object value is replaced.
                JsonObject widget = modules.get("hud.notifications") instanceof JsonObject w ? w : new JsonObject();
                widget.addProperty("enabled", false);
                modules.add("hud.notifications", widget);
            }
        }
    };

    /**
     * v3 to v4: drops the hitbox {@code range} and {@code maxEntities} values
     * when they still equal the old defaults (48 and 64), so they read as unset.
     */
    static final ConfigMigration.Step V3_TO_V4 = new ConfigMigration.Step() {
        @Override public int fromVersion() { return 3; }
        @Override public void apply(JsonObject root) {
            JsonObject modules = root.has("modules") && root.get("modules").isJsonObject()
                    ? root.getAsJsonObject("modules") : null;
            JsonObject hitbox = modules == null ? null : settings(modules, "combat.hitboxes");
            if (hitbox == null) {
                return;
            }
            // A saved 48 or 48.0 both match.
            if (number(hitbox.get("range")) == 48.0) {
                hitbox.remove("range");
            }
            if (number(hitbox.get("maxEntities")) == 64.0) {
                hitbox.remove("maxEntities");
            }
        }
    };

    private static JsonObject settings(JsonObject modules, String id) {
        JsonElement module = modules.get(id);
        // Returns null unless the module is an object holding a "settings" object, so the steps
        // skip any other shape.
        if (!(module instanceof JsonObject m) || !(m.get("settings") instanceof JsonObject s)) {
            return null;
        }
        return s;
    }

    private static String string(JsonElement e) {
        // A numeric primitive yields its text form.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static double number(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()
                ? e.getAsDouble()
                : Double.NaN;
    }
}
