// Stand-in for Minecraft's ParticleManager (intermediary class_702): mixin target only (its particle groups and queue are shadowed by the mixin).
package net.minecraft;

public class class_702 {
}
