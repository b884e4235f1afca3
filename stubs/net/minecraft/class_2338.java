// Stand-in for Minecraft's BlockPos (intermediary class_2338): an integer block position.
package net.minecraft;

public class class_2338 {
    public final int x;
    public final int y;
    public final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Squared distance from this position's (x, y, z) corner to the point. */
    public double method_19770(class_243 p) {
        double dx = x - p.field_1352, dy = y - p.field_1351, dz = z - p.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
}
