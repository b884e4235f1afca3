// Stand-in for Minecraft's attack-range item component (intermediary class_12392): a minimum and maximum reach in blocks.
package net.minecraft;

public record class_12392(float minReach, float maxReach) {
    /** Whether pos lies between minReach and maxReach (inclusive) from the attacker's eye (method_5836(1)). */
    public boolean method_76736(class_1297 attacker, class_243 pos) {
        double d = Math.sqrt(attacker.method_5836(1.0f).method_1025(pos));
        return d >= minReach && d <= maxReach;
    }
}
