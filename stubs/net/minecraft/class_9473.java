// Stand-in for Minecraft's ComponentsAccess (intermediary class_9473; top-level, as the mod imports it): a component getter, passed through the hooked tooltip append (type only).
package net.minecraft;

/**
 * Declares no methods.
 */
public interface class_9473 {
}
