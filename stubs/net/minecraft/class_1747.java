// Stand-in for Minecraft's BlockItem (intermediary class_1747): an item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    public final class_2248 block;

    public class_1747(String id, class_2248 block) {
        super(id);
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_7711() {
        return block;
    }
}
