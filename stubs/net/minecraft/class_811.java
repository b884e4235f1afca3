// Stand-in for Minecraft's ModelTransformationMode / item display context (intermediary class_811): passed through hooked item renders; no constant is named by the mod.
package net.minecraft;

public enum class_811 {
}
