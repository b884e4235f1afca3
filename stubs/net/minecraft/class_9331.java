// Stand-in for Minecraft's ComponentType (intermediary class_9331): a typed key for an item stack's components.
package net.minecraft;

public final class class_9331<T> {
}
