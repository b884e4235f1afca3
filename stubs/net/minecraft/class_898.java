// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): mixin target only (its shouldRender is hooked by string).
package net.minecraft;

public class class_898 {
}
