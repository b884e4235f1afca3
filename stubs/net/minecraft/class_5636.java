// Stand-in for Minecraft's CameraSubmersionType (intermediary class_5636): what the camera is inside; only field_27888 (not in any fluid) is named by the mod.
package net.minecraft;

public enum class_5636 {
    field_27888
}
