// Stand-in for Minecraft's BackgroundRenderer / fog renderer (intermediary class_758): mixin target only (its fog methods are hooked by string).
package net.minecraft;

public class class_758 {
}
