// Stand-in for Minecraft's World (intermediary class_1937): plain entity list, dimension key, client flag and box-based block raycast.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1937 {
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = new class_5321<>("minecraft:the_nether");
    /** END */
    public static final class_5321<class_1937> field_25181 = new class_5321<>("minecraft:the_end");
    /** The overworld key (plain name; the mod does not name it). */
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>("minecraft:overworld");

    /** Entities in this world, in iteration order. */
    public final List<class_1297> entities = new ArrayList<>();
    /** Solid block shapes a raycast can hit; empty means every raycast misses. */
    public final List<class_238> blockBoxes = new ArrayList<>();
    public class_5321<class_1937> registryKey = OVERWORLD;
    public boolean isClient;

    /** Adds the entity to this world's list and sets its world. */
    public void addEntity(class_1297 entity) {
        entity.world = this;
        entities.add(entity);
    }

    /** isClient */
    public boolean method_8608() {
        return isClient;
    }

    /** getRegistryKey: the dimension key. */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getEntityById: the first entity in the list with that id, or null. */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    /** getPlayerByUuid: the first player in the list with that UUID, or null. */
    public class_1657 method_18470(UUID uuid) {
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p && uuid.equals(p.method_5667())) return p;
        }
        return null;
    }

    /**
     * Block raycast: the nearest entry into any of blockBoxes along start..end, as a BLOCK hit at that
     * point; a miss (class_240.field_1333) at the end point when no box is hit.
     */
    public class_239 method_17742(class_3959 context) {
        class_243 best = null;
        double bestSq = Double.POSITIVE_INFINITY;
        for (class_238 box : blockBoxes) {
            class_243 hit = box.method_1006(context.start) ? context.start
                    : box.method_992(context.start, context.end).orElse(null);
            if (hit != null) {
                double d = hit.method_1025(context.start);
                if (d < bestSq) {
                    bestSq = d;
                    best = hit;
                }
            }
        }
        // The hit carries no block position or side, unlike the BlockHitResult that Minecraft's
        // World.raycast returns.
        return best == null
                ? new class_239(context.end, class_239.class_240.field_1333)
                : new class_239(best, class_239.class_240.BLOCK);
    }
}
