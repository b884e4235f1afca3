// Stand-in for Minecraft's ParticleTextureSheet (intermediary class_3999): the key particles are grouped under.
package net.minecraft;

public class class_3999 {
}
