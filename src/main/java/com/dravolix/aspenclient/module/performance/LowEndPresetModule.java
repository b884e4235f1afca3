/*
 * Lowers live game options to a cheaper profile while the module is enabled and puts the earlier
 * values back on disable. On the first tick where options exist and the hidden applied flag is
 * false, onTick stores the current values as JSON in the hidden backup, applies the profile, sets
 * applied and calls options.method_1640(). onDisable undoes this only while applied is true: it
 * restores from backup, clears the flag and the backup, and calls method_1640 again. capture and
 * restore must agree on every JSON key.
 */
package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.config.setting.StringSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

// Applies an aggressive low-end profile by mutating live game options once enabled,
// and restores the captured original on disable.
public final class LowEndPresetModule extends Module {

    public final NumberSetting renderDistance = add(new NumberSetting("renderDistance", 8.0, 2.0, 16.0, 1.0));
    public final NumberSetting simulationDistance = add(new NumberSetting("simulationDistance", 6.0, 5.0, 16.0, 1.0));
    public final BooleanSetting disableClouds = add(new BooleanSetting("disableClouds", true));
    public final BooleanSetting fewerParticles = add(new BooleanSetting("fewerParticles", true));
    public final BooleanSetting fastGraphics = add(new BooleanSetting("fastGraphics", true));
    public final BooleanSetting disableVsync = add(new BooleanSetting("disableVsync", true));

    /**
     * applied gates both directions, so later ticks don't capture the values that were already
     * lowered, and a disable with nothing applied changes nothing.
     */
    private final BooleanSetting applied = addHidden(new BooleanSetting("applied", false));
    /**
     * Holds capture's JSON and is empty when no restore is pending.
     */
    private final StringSetting backup = addHidden(new StringSetting("backup", "", 4096));

    public LowEndPresetModule() {
        super(builder("performance.low_end_preset", ModuleCategory.PERFORMANCE));
    }

    public boolean isApplied() { return applied.get(); }

    @Override
    protected void onTick() {
        class_315 options = class_310.method_1551().field_1690;
        if (options == null || applied.get()) return;
        // Capture originals once, then mutate.
        backup.set(capture(options).toString());
        // apply has to run after capture, or the backup would hold the lowered values and
        // disabling could never bring back the originals.
        apply(options);
        applied.set(true);
        options.method_1640();
    }

    @Override
    protected void onDisable() {
        class_315 options = class_310.method_1551().field_1690;
        // This check also keeps a disable that comes before any applying tick from calling
        // method_1640.
        if (options == null || !applied.get()) return;
        restore(options, backup.get());
        applied.set(false);
        backup.set("");
        options.method_1640();
    }

    private static JsonObject capture(class_315 g) {
        JsonObject j = new JsonObject();
        // Enum options are stored by name() so that restore can rebuild them with valueOf.
        j.addProperty("renderDistance", g.method_42503().method_41753());
        j.addProperty("simulationDistance", g.method_42510().method_41753());
        j.addProperty("cloudStatus", g.method_42528().method_41753().name());
        j.addProperty("particles", g.method_42475().method_41753().name());
        j.addProperty("entityShadows", g.method_42435().method_41753());
        j.addProperty("biomeBlendRadius", g.method_41805().method_41753());
        j.addProperty("ambientOcclusion", g.method_41792().method_41753());
        j.addProperty("improvedTransparency", g.method_75337().method_41753());
        j.addProperty("cutoutLeaves", g.method_75334().method_41753());
        j.addProperty("weatherRadius", g.method_75333().method_41753());
        j.addProperty("entityDistanceScaling", g.method_42517().method_41753());
        j.addProperty("enableVsync", g.method_42433().method_41753());
        return j;
    }

    private void apply(class_315 g) {
        // Math.min only lowers a value: with the setting at 8, a current 12 becomes 8 while a
        // current 6 stays 6. Simulation distance, weather radius (cap 5) and entityDistanceScaling
        // (cap 0.75) follow the same rule.
        g.method_42503().method_41748(Math.min(g.method_42503().method_41753(), renderDistance.getInt()));
        g.method_42510().method_41748(Math.min(g.method_42510().method_41753(), simulationDistance.getInt()));
        if (disableClouds.get()) g.method_42528().method_41748(class_4063.field_18162);
        // Particles change only when the current value is field_18197, and any other value is left
        // as it is.
        if (fewerParticles.get() && g.method_42475().method_41753() == class_4066.field_18197) {
            g.method_42475().method_41748(class_4066.field_18198);
        }
        if (fastGraphics.get()) {
            g.method_42435().method_41748(false);
            g.method_41805().method_41748(0);
            g.method_41792().method_41748(false);
            g.method_75337().method_41748(false);
            g.method_75334().method_41748(false);
            g.method_75333().method_41748(Math.min(g.method_75333().method_41753(), 5));
            g.method_42517().method_41748(Math.min(g.method_42517().method_41753(), 0.75));
        }
        if (disableVsync.get()) g.method_42433().method_41748(false);
    }

    private static void restore(class_315 g, String json) {
        // An empty backup means nothing was captured, so the options are left untouched.
        if (json.isEmpty()) return;
        // Each key that capture writes is read back without a presence check, so the backup must
        // contain every one of them.
        JsonObject j = JsonParser.parseString(json).getAsJsonObject();
        g.method_42503().method_41748(j.get("renderDistance").getAsInt());
        g.method_42510().method_41748(j.get("simulationDistance").getAsInt());
        g.method_42528().method_41748(class_4063.valueOf(j.get("cloudStatus").getAsString()));
        g.method_42475().method_41748(class_4066.valueOf(j.get("particles").getAsString()));
        g.method_42435().method_41748(j.get("entityShadows").getAsBoolean());
        g.method_41805().method_41748(j.get("biomeBlendRadius").getAsInt());
        g.method_41792().method_41748(j.get("ambientOcclusion").getAsBoolean());
        g.method_75337().method_41748(j.get("improvedTransparency").getAsBoolean());
        g.method_75334().method_41748(j.get("cutoutLeaves").getAsBoolean());
        g.method_75333().method_41748(j.get("weatherRadius").getAsInt());
        g.method_42517().method_41748(j.get("entityDistanceScaling").getAsDouble());
        g.method_42433().method_41748(j.get("enableVsync").getAsBoolean());
    }
}
