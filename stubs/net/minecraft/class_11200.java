// Stand-in for Minecraft's tracked locator-bar waypoint (intermediary class_11200): a source (player UUID or name) at a position.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.UUID;

public class class_11200 {
    public final Either<UUID, String> source;
    public class_243 pos;

    public class_11200(Either<UUID, String> source, class_243 pos) {
        this.source = source;
        this.pos = pos;
    }

    /** The waypoint's source. */
    public Either<UUID, String> method_70763() {
        return source;
    }

    /** Squared distance from the entity's position to the waypoint's position. */
    public double method_70773(class_1297 entity) {
        return entity.method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
