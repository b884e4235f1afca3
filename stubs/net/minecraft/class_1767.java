// Stand-in for Minecraft's DyeColor (intermediary class_1767): a dye colour with its entity colour (RGB).
package net.minecraft;

public final class class_1767 {
    public final int entityColor;

    public class_1767(int entityColor) {
        this.entityColor = entityColor;
    }

    /** getEntityColor */
    public int method_7787() {
        return entityColor;
    }
}
