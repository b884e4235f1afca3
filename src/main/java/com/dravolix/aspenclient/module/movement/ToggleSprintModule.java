/*
 * Forces an options flag on while the module is enabled and restores the earlier value on disable.
 * onEnable records the flag, the first tick with options loaded turns it on, and onDisable
 * restores it only if that tick ran.
 */
package com.dravolix.aspenclient.module.movement;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_310;

public final class ToggleSprintModule extends Module {
    /**
     * Kept as a hidden setting rather than a plain field; holds the value written back on disable.
     */
    private final BooleanSetting previousVanilla = addHidden(new BooleanSetting("previousVanilla", false));
    /**
     * True once a tick has applied the flag; cleared on disable so the next enable records and
     * applies again.
     */
    private boolean applied;

    public ToggleSprintModule() { super(builder("movement.toggle_sprint", ModuleCategory.MOVEMENT).withToggleKey()); }

    @Override protected void onTick() {
        class_310 mc = class_310.method_1551();
        if (!applied && mc.field_1690 != null) {
            if (!mc.field_1690.method_42450().method_41753()) {
                previousVanilla.set(false); mc.field_1690.method_42450().method_41748(true);
            }
            applied = true;
        }
    }
    @Override protected void onDisable() {
        class_310 mc = class_310.method_1551();
        if (applied && mc.field_1690 != null)
            mc.field_1690.method_42450().method_41748(previousVanilla.get());
        applied = false;
    }
    @Override protected void onEnable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null && !applied)
            previousVanilla.set(mc.field_1690.method_42450().method_41753());
    }
}
