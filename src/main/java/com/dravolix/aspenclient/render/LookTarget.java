package com.dravolix.aspenclient.render;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;

import org.jetbrains.annotations.Nullable;

/**
 * Shared "what is in the crosshair" finder, used by the Hitbox renderer's
 * "Looking at" highlight.
 *
 * <p>Ray-tests the crosshair ray against each candidate's own bounding box
 * (grown by its pick radius), so an entity is targeted where it is drawn, and
 * one whose box contains the eye is returned immediately.
 */
public final class LookTarget {

    private LookTarget() {
    }

    /**
     * The entity the crosshair is on, or null.
     *
     * @param mc           the client
     * @param range        crosshair ray length in blocks
     * @param throughWalls when true, entities behind solid blocks still count
     * @param partial      render-partial tick for interpolated positions
     * @param filter       which entities may be targeted (the player is always excluded)
     */
    @Nullable
    public static class_1297 find(class_310 mc, double range, boolean throughWalls, float partial,
                              Predicate<class_1297> filter) {
        if (mc.field_1724 == null || mc.field_1687 == null) return null;
        class_243 eye = mc.field_1724.method_5836(partial);
        // The ray runs from the eye along the look direction for range blocks.
        class_243 end = eye.method_1019(mc.field_1724.method_5828(partial).method_1021(range));
        double maxSq = range * range;
        if (!throughWalls) {
            // Unless throughWalls is set, a block ray is cast first.
            class_239 block = mc.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
                    class_3959.class_242.field_1348, mc.field_1724));
            // For any result type other than field_1333, the ray is cut at the block hit point, so
            // only entities nearer than it can win.
            if (block.method_17783() != class_239.class_240.field_1333) {
                maxSq = block.method_17784().method_1025(eye);
                end = block.method_17784();
            }
        }
        class_1297 best = null;
        // The search starts at the cut-off, so farther hits are rejected. With strict less-than,
        // ties keep the earlier entity.
        double bestSq = maxSq;
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (e == mc.field_1724 || !filter.test(e)) continue;
            class_238 box = e.method_5829().method_1014(e.method_5871());
            // The first candidate whose grown box contains the eye wins outright, even over a
            // nearer ray hit.
            if (box.method_1006(eye)) {
                return e;   // standing in it (e.g. your own horse) - you face it
            }
            Optional<class_243> hit = box.method_992(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().method_1025(eye);
                if (d < bestSq) {
                    bestSq = d;
                    best = e;
                }
            }
        }
        return best;
    }
}
