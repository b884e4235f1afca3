// Stand-in for Minecraft's Keyboard (intermediary class_309): only a mixin target here (KeyboardHandlerMixin); mixins are not woven.
package net.minecraft;

public class class_309 {
}
