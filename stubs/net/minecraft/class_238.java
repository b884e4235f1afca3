// Stand-in for Minecraft's Box (intermediary class_238): an axis-aligned box with real containment and segment-raycast maths.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    /** minX */
    public final double field_1323;
    /** minY */
    public final double field_1322;
    /** minZ */
    public final double field_1321;
    /** maxX */
    public final double field_1320;
    /** maxY */
    public final double field_1325;
    /** maxZ */
    public final double field_1324;

    /** Any two opposite corners; min/max are sorted out. */
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** contains: min inclusive, max exclusive on every axis. */
    public boolean method_1006(class_243 p) {
        return p.field_1352 >= field_1323 && p.field_1352 < field_1320
                && p.field_1351 >= field_1322 && p.field_1351 < field_1325
                && p.field_1350 >= field_1321 && p.field_1350 < field_1324;
    }

    /** expand: grown by value on every side. */
    public class_238 method_1014(double value) {
        return new class_238(field_1323 - value, field_1322 - value, field_1321 - value,
                field_1320 + value, field_1325 + value, field_1324 + value);
    }

    /**
     * raycast: the point where the segment from..to enters the box (slab method), or empty when the
     * segment misses it, ends before reaching it, or starts inside it (no entry point).
     */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        double[] lo = {field_1323, field_1322, field_1321};
        double[] hi = {field_1320, field_1325, field_1324};
        double tEnter = Double.NEGATIVE_INFINITY;
        double tExit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0.0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i];
            double t2 = (hi[i] - o[i]) / d[i];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
        }
        if (tEnter > tExit || tEnter < 0.0 || tEnter > 1.0) {
            return Optional.empty();
        }
        return Optional.of(new class_243(o[0] + d[0] * tEnter, o[1] + d[1] * tEnter, o[2] + d[2] * tEnter));
    }
}
