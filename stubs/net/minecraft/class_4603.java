// Stand-in for Minecraft's InGameOverlayRenderer (intermediary class_4603): mixin target only (its overlay methods are hooked by string).
package net.minecraft;

public class class_4603 {
}
