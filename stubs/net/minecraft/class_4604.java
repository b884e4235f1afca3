// Stand-in for Minecraft's Frustum (intermediary class_4604): passed through the hooked entity render test.
package net.minecraft;

public class class_4604 {
}
