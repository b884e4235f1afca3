// Stand-in for Minecraft's Hand (intermediary class_1268): which hand acts (plain constant names; the mod names none).
package net.minecraft;

public enum class_1268 {
    MAIN_HAND
}
