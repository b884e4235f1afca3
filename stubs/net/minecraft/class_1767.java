// Stand-in for Minecraft's DyeColor (intermediary class_1767): a dye colour with its entity colour (RGB).
package net.minecraft;

public final class class_1767 {
    public final String name;
    public final int entityColor;

    public class_1767(String name, int entityColor) {
        this.name = name;
        this.entityColor = entityColor;
    }

    /** getEntityColor */
    public int method_7787() {
        return entityColor;
    }
}
