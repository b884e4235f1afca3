// Stand-in for Minecraft's Arm (intermediary class_1306): left or right.
package net.minecraft;

public enum class_1306 {
    /** Left */
    field_6182,
    /** Right */
    field_6183
}
