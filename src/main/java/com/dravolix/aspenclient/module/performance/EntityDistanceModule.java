/*
 * Decides for each entity whether it is rendered, culling those farther than maxDistance from the
 * given camera position. The local player, the entity from mc.method_1560(), players while
 * alwaysShowPlayers is on, and entities whose method_5626(player) is true are always rendered.
 * Culls are counted per frame, and culledLastFrame reports the count for the last finished frame.
 */
package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

// Stops rendering entities beyond a configurable distance from the camera.
public final class EntityDistanceModule extends Module {

    public final NumberSetting maxDistance = add(new NumberSetting("maxDistance", 40.0, 8.0, 128.0, 1.0));
    public final BooleanSetting alwaysShowPlayers = add(new BooleanSetting("alwaysShowPlayers", true));

    private int culledThisFrame;
    private int culledLastFrame;
    /**
     * A start of -1 makes the first call roll the counters over.
     */
    private long frame = -1L;

    public EntityDistanceModule() {
        super(builder("performance.entity_distance", ModuleCategory.PERFORMANCE));
    }

    public int culledLastFrame() { return culledLastFrame; }

    public boolean shouldRender(class_1297 entity, double camX, double camY, double camZ) {
        class_310 mc = class_310.method_1551();
        long now = mc.method_47600();
        // This runs before the enabled check, so the counters roll over whenever method_47600
        // returns a new value, even while the module is disabled.
        if (now != frame) { frame = now; culledLastFrame = culledThisFrame; culledThisFrame = 0; }

        if (!isEnabled() || entity == mc.field_1724 || entity == mc.method_1560()) return true;
        if (alwaysShowPlayers.get() && entity instanceof class_1657) return true;
        if (entity.method_5626(mc.field_1724)) return true;

        double dx = entity.method_23317() - camX;
        double dy = entity.method_23318() - camY;
        double dz = entity.method_23321() - camZ;
        double max = maxDistance.get().doubleValue();
        // The comparison uses squared distances: max 40 gives 1600, so an entity at offset (30, 0,
        // 30) scores 1800 and is culled.
        if (dx * dx + dy * dy + dz * dz > max * max) {
            culledThisFrame++;
            return false;
        }
        return true;
    }
}
