// Stand-in for Minecraft's AttackIndicator (intermediary class_4061): where the attack-cooldown indicator is drawn.
package net.minecraft;

public enum class_4061 {
    /** Under the crosshair. */
    field_18152,
    /** Beside the hotbar. */
    field_18153
}
