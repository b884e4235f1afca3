// Stand-in for Minecraft's SoundEvent (intermediary class_3414): a sound; comp_3319 its id.
package net.minecraft;

public record class_3414(class_2960 comp_3319) {
}
