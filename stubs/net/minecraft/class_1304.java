// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304): the armour slots the mod names.
package net.minecraft;

public enum class_1304 {
    /** Head */
    field_6169,
    /** Chest */
    field_6174,
    /** Legs */
    field_6172,
    /** Feet */
    field_6166
}
