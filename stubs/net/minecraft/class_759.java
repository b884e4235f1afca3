// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): mixin target only (its item-render calls are hooked by string).
package net.minecraft;

public class class_759 {
}
