// Stand-in for Minecraft's Block (intermediary class_2248): a block type with an id.
package net.minecraft;

public class class_2248 {
    public final String id;

    public class_2248(String id) {
        this.id = id;
    }
}
