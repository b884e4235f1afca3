// Stand-in for Minecraft's render-submission collector (intermediary class_11659): passed through the hooked held-item render.
package net.minecraft;

public interface class_11659 {
}
