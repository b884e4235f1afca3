// Stand-in for Minecraft's TooltipData (intermediary class_5632): marker for data an item offers its tooltip component.
package net.minecraft;

public interface class_5632 {
}
