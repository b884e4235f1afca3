// Stand-in for Minecraft's Entity (intermediary class_1297): plain settable position, rotation, size and flags, with real geometry.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    public int id = nextId++;
    public UUID uuid = UUID.randomUUID();
    /** The world this entity is in (set by class_1937.addEntity); used by class_1675's raycast. */
    public class_1937 world;

    /** Current position (feet). */
    public double x, y, z;
    /** Position at the previous tick, for method_30950's interpolation. */
    public double prevX, prevY, prevZ;
    /** Rotation in degrees: yaw 0 faces +Z (south), 90 faces -X (west); pitch positive looks down. */
    public float yaw, pitch;

    public float width = 0.6f;
    public float height = 1.8f;
    public float standingEyeHeight = 1.62f;
    public float targetingMargin = 0.0f;

    public boolean removed;
    public boolean invisible;
    public boolean sprinting;
    public boolean spectator;
    public final List<class_1297> passengers = new ArrayList<>();

    /** Moves to x, y, z with no interpolation (previous position set to the same). */
    public void setPos(double x, double y, double z) {
        this.x = this.prevX = x;
        this.y = this.prevY = y;
        this.z = this.prevZ = z;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** getLerpedPos: previous position + (current - previous) * delta. */
    public class_243 method_30950(float delta) {
        return new class_243(prevX + (x - prevX) * delta, prevY + (y - prevY) * delta, prevZ + (z - prevZ) * delta);
    }

    /** getBoundingBox: width wide in x and z around the position, height tall from the feet. */
    public class_238 method_5829() {
        double h = width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + height, z + h);
    }

    /** getStandingEyeHeight */
    public float method_5751() {
        return standingEyeHeight;
    }

    /** getTargetingMargin */
    public float method_5871() {
        return targetingMargin;
    }

    /** getCameraPosVec: the lerped position raised by the eye height. */
    public class_243 method_5836(float delta) {
        class_243 p = method_30950(delta);
        return new class_243(p.field_1352, p.field_1351 + standingEyeHeight, p.field_1350);
    }

    /** getRotationVec: unit look vector from the current yaw and pitch. */
    public class_243 method_5828(float delta) {
        // The delta is ignored and the current yaw and pitch are used, where Minecraft
        // interpolates both by delta first.
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(yaw);
        double cosP = Math.cos(p);
        return new class_243(-Math.sin(w) * cosP, -Math.sin(p), Math.cos(w) * cosP);
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getHorizontalFacing from the yaw: 0 south, 90 west, 180 north, 270 east (nearest quarter). */
    public class_2350 method_5735() {
        int quarter = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        switch (quarter) {
            case 0: return class_2350.field_11035;
            case 1: return class_2350.field_11039;
            case 2: return class_2350.field_11043;
            default: return class_2350.field_11034;
        }
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** isAlive: not removed. */
    public boolean method_5805() {
        return !removed;
    }

    /** isInvisibleTo: the invisible flag, whoever looks. */
    public boolean method_5756(class_1657 player) {
        // Minecraft first lets a spectator, or a teammate whose team shows friendly invisibles,
        // see the entity; this stub checks only the flag.
        return invisible;
    }

    /** isSprinting */
    public boolean method_5624() {
        return sprinting;
    }

    /** isSpectator */
    public boolean method_7325() {
        // Any entity can be made a spectator here; in Minecraft a plain entity always answers
        // false and only players override it.
        return spectator;
    }

    /** hasPassenger */
    public boolean method_5626(class_1297 entity) {
        return passengers.contains(entity);
    }

    /** squaredDistanceTo a point, from this entity's position. */
    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** squaredDistanceTo another entity's position. */
    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    /** distanceTo another entity's position. */
    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }
}
