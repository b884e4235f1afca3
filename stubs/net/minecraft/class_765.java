// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): the lightmap; mixin target only (its per-frame update method_3313 is hooked by string).
package net.minecraft;

public class class_765 {
}
