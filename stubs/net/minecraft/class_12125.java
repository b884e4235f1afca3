// Stand-in for Minecraft's piercing-weapon item component (intermediary class_12125): marks an item that hits every target in range.
package net.minecraft;

public final class class_12125 {
    /** Whether the attacker may hit the target: a different entity that is alive and not a spectator. */
    public static boolean method_75244(class_1297 attacker, class_1297 target) {
        return target != attacker && target.method_5805() && !target.method_7325();
    }
}
