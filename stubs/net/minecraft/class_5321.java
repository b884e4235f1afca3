// Stand-in for Minecraft's RegistryKey (intermediary class_5321): a named key; keys with the same name are equal.
package net.minecraft;

public record class_5321<T>(String name) {
}
