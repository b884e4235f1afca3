// Stand-in for Minecraft's Sprite (intermediary class_1058): a texture-atlas sprite, passed through the hooked fire-overlay call (type only).
package net.minecraft;

public class class_1058 {
}
