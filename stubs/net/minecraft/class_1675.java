// Stand-in for Minecraft's ProjectileUtil (intermediary class_1675): the attack-range entity search, with real raycast maths.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class class_1675 {
    /**
     * Casts from the attacker's eye (method_5836(1)) along its look vector for the range's maximum
     * reach, cut short at the first block hit of its world (method_17742 with the given shape type).
     * Every other entity of that world passing the filter whose box, grown by its targeting margin,
     * contains the eye or is entered by the ray at least the range's minimum reach away is an entity
     * hit (nearest first). Returns left(block hit) when the ray was blocked and no entity was hit,
     * otherwise right(entity hits, possibly empty).
     */
    public static Either<class_239, Collection<class_3966>> method_75209(
            class_1297 attacker, class_12392 range, Predicate<class_1297> filter, class_3959.class_3960 shapeType) {
        class_243 eye = attacker.method_5836(1.0f);
        class_243 end = eye.method_1019(attacker.method_5828(1.0f).method_1021(range.maxReach()));
        class_1937 world = attacker.world;
        class_239 block = null;
        if (world != null) {
            class_239 result = world.method_17742(new class_3959(eye, end, shapeType, class_3959.class_242.field_1348, attacker));
            if (result.method_17783() != class_239.class_240.field_1333) {
                block = result;
                end = result.method_17784();
            }
        }
        List<class_3966> hits = new ArrayList<>();
        if (world != null) {
            double minSq = (double) range.minReach() * range.minReach();
            for (class_1297 e : world.entities) {
                if (e == attacker || !filter.test(e)) continue;
                class_238 box = e.method_5829().method_1014(e.method_5871());
                class_243 at = box.method_1006(eye) ? eye : box.method_992(eye, end).orElse(null);
                if (at != null && (at == eye || at.method_1025(eye) >= minSq)) {
                    hits.add(new class_3966(e, at));
                }
            }
        }
        hits.sort(Comparator.comparingDouble(h -> h.method_17784().method_1025(eye)));
        if (hits.isEmpty() && block != null) {
            return Either.left(block);
        }
        return Either.right(hits);
    }
}
