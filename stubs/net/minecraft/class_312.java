// Stand-in for Minecraft's Mouse (intermediary class_312): only a mixin target here (MouseHandlerMixin, MouseScrollMixin); mixins are not woven.
package net.minecraft;

public class class_312 {
}
