// Stand-in for Minecraft's Direction (intermediary class_2350): the four horizontal compass directions the mod names.
package net.minecraft;

/**
 * Has only the four horizontal values; Minecraft's Direction also has DOWN and UP.
 */
public enum class_2350 {
    /** North, towards -Z. */
    field_11043,
    /** South, towards +Z. */
    field_11035,
    /** West, towards -X. */
    field_11039,
    /** East, towards +X. */
    field_11034
}
