// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824): mixin target only (its camera position field_63069 is shadowed by the mixin).
package net.minecraft;

public class class_824 {
}
