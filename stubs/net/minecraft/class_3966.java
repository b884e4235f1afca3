// Stand-in for Minecraft's EntityHitResult (intermediary class_3966): a hit on an entity at a position.
package net.minecraft;

public class class_3966 extends class_239 {
    public final class_1297 entity;

    public class_3966(class_1297 entity, class_243 pos) {
        super(pos, class_239.class_240.ENTITY);
        this.entity = entity;
    }

    /** getEntity */
    public class_1297 method_17782() {
        return entity;
    }
}
