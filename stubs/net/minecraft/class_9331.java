// Stand-in for Minecraft's ComponentType (intermediary class_9331): a named, typed key for an item stack's components.
package net.minecraft;

public final class class_9331<T> {
    public final String name;

    public class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
