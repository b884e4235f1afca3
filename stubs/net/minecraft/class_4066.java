// Stand-in for Minecraft's ParticlesMode (intermediary class_4066): the particles option's values.
package net.minecraft;

public enum class_4066 {
    /** All particles. */
    field_18197,
    /** Decreased particles. */
    field_18198
}
