// Stand-in for Minecraft's SkinTextures (intermediary class_8685): a player's skin (no state of its own).
package net.minecraft;

public class class_8685 {
    /**
     * The texture is dropped in this stub.
     */
    public class_8685(class_2960 texture) {
    }
}
