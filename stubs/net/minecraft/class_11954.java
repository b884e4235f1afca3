// Stand-in for Minecraft's block-entity render state (intermediary class_11954): what the block-entity dispatcher builds per block entity.
package net.minecraft;

public class class_11954 {
}
