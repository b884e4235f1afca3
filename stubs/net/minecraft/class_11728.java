// Stand-in for a Minecraft render-state type (intermediary class_11728) passed to the locator bar's waypoint draw.
package net.minecraft;

public class class_11728 {
}
