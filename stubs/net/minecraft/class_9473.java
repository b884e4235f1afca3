// Stand-in for Minecraft's ComponentsAccess (intermediary class_9473; top-level, as the mod imports it): reads components by type.
package net.minecraft;

public interface class_9473 {
    /** get: the component value, or null. */
    <T> T method_58694(class_9331<T> type);
}
