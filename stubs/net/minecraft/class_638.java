// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's world; entity iteration and count over the plain list.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        isClient = true;
    }

    /** getEntities */
    public Iterable<class_1297> method_18112() {
        return entities;
    }

    /** getRegularEntityCount: the size of the entity list. */
    public int method_18120() {
        return entities.size();
    }
}
