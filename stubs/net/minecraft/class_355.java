// Stand-in for Minecraft's PlayerListHud (intermediary class_355): mixin target only (its render and latency icon are hooked by string).
package net.minecraft;

public class class_355 {
}
