// Stand-in for Minecraft's ShulkerBoxBlock (intermediary class_2480): a shulker box block with its dye colour (null: undyed).
package net.minecraft;

public class class_2480 extends class_2248 {
    public final class_1767 color;

    public class_2480(String id, class_1767 color) {
        this.color = color;
    }

    /** getColor; null for the undyed box. */
    public class_1767 method_10528() {
        return color;
    }
}
