// Stand-in for Minecraft's TooltipType (intermediary class_1836): the tooltip flag passed to tooltip appenders (type only).
package net.minecraft;

public interface class_1836 {
}
