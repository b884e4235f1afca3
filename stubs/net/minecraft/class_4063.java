// Stand-in for Minecraft's CloudRenderMode (intermediary class_4063): the cloud option's values.
package net.minecraft;

public enum class_4063 {
    /** Off. */
    field_18162,
    /** Fast. */
    field_18163,
    /** Fancy. */
    field_18164
}
