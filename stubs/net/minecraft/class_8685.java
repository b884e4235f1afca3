// Stand-in for Minecraft's SkinTextures (intermediary class_8685): a player's skin, here just its texture id.
package net.minecraft;

public class class_8685 {
    public final class_2960 texture;

    public class_8685(class_2960 texture) {
        this.texture = texture;
    }
}
