// Stand-in for Minecraft's GameRenderer (intermediary class_757): mixin target only (its FOV method is hooked by string).
package net.minecraft;

public class class_757 {
}
