// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a living entity with attack cooldown, attack range and reach.
package net.minecraft;

public class class_1657 extends class_1309 {
    /** What method_7261 returns (1 = fully charged). */
    public float attackCooldownProgress = 1.0f;
    /** Seconds an attack from this player disables a shield for (method_67125). */
    public float shieldDisableSeconds;
    /** The player's attack range (method_76693). */
    public class_12392 attackRange = new class_12392(0.0f, 3.0f);
    /** Reach for method_76729, in blocks from the eye. */
    public double entityInteractionRange = 3.0;

    /** getAttackCooldownProgress */
    public float method_7261(float baseTime) {
        // baseTime is ignored and the field returned as is; Minecraft works the progress out from
        // ticks since the last attack and baseTime, clamped to 0..1.
        return attackCooldownProgress;
    }

    /** Shield-disabling time of this player's attack, in seconds. */
    public float method_67125() {
        return shieldDisableSeconds;
    }

    /** This player's attack range. */
    public class_12392 method_76693() {
        return attackRange;
    }

    /**
     * Whether the box is within reach: the squared distance from the eye (method_5836(1)) to the
     * nearest point of the box is below (entityInteractionRange + extra) squared.
     */
    public boolean method_76729(class_238 box, double extra) {
        class_243 eye = method_5836(1.0f);
        double dx = Math.max(Math.max(box.field_1323 - eye.field_1352, 0.0), eye.field_1352 - box.field_1320);
        double dy = Math.max(Math.max(box.field_1322 - eye.field_1351, 0.0), eye.field_1351 - box.field_1325);
        double dz = Math.max(Math.max(box.field_1321 - eye.field_1350, 0.0), eye.field_1350 - box.field_1324);
        double reach = entityInteractionRange + extra;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
