// Stand-in for Minecraft's mouse button info (intermediary class_11910): the GLFW mouse button number.
package net.minecraft;

public record class_11910(int comp_4801) {
}
