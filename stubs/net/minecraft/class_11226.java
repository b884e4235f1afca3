// Stand-in for Minecraft's locator bar renderer (intermediary class_11226): mixin target only (its waypoint draw is hooked by string).
package net.minecraft;

public class class_11226 {
}
