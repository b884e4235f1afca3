// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): the lightmap; method_3313 is its per-frame update (a mixin target).
package net.minecraft;

public class class_765 {
    /** Number of method_3313 calls so far. */
    public int updates;
    /** The tick progress given to the latest method_3313 call. */
    public float lastTickProgress;

    /** Updates the lightmap for this frame. The stand-in only records the call. */
    public void method_3313(float tickProgress) {
        updates++;
        lastTickProgress = tickProgress;
    }
}
