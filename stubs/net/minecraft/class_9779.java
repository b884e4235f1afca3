// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): holds the frame's tick delta as a plain settable value.
package net.minecraft;

public class class_9779 {
    public float tickDelta;

    /**
     * Ignores ignoreFreeze, unlike Minecraft.
     */
    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }
}
