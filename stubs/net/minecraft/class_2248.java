// Stand-in for Minecraft's Block (intermediary class_2248): a block type.
package net.minecraft;

public class class_2248 {
}
