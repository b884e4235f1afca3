// Stand-in for Fabric API's WorldRenderContext: what a world-render hook gets (world render state, pose stack, vertex consumers).
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public class WorldRenderContext {
    private final WorldState worldState;
    private final class_4587 matrices;
    private final class_4597 consumers;

    public WorldRenderContext(WorldState worldState, class_4587 matrices, class_4597 consumers) {
        this.worldState = worldState;
        this.matrices = matrices;
        this.consumers = consumers;
    }

    /** The world render state of this frame. */
    public WorldState worldState() {
        return worldState;
    }

    /** The pose stack of this frame. */
    public class_4587 matrices() {
        return matrices;
    }

    /** The vertex consumer provider of this frame (e.g. a class_4597.Recording a test reads back). */
    public class_4597 consumers() {
        return consumers;
    }

    /**
     * The world render state (the mod reads worldState().field_63082.field_63078, the camera position).
     * The game's own type is not named by the mod, so it is modelled here.
     */
    public static class WorldState {
        /** The camera render state. */
        public CameraState field_63082 = new CameraState();
    }

    /** The camera render state: field_63078 is the camera position in world space. */
    public static class CameraState {
        public class_243 field_63078;
    }
}
