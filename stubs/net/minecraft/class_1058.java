// Stand-in for Minecraft's Sprite (intermediary class_1058): a texture-atlas sprite, here just its id.
package net.minecraft;

public class class_1058 {
    public final class_2960 id;

    public class_1058(class_2960 id) {
        this.id = id;
    }
}
