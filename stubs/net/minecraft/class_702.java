// Stand-in for Minecraft's ParticleManager (intermediary class_702): live particle groups by texture sheet, and the queue of new particles.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class class_702 {
    /** Live particles, grouped by texture sheet. */
    public final Map<class_3999, class_11938<?>> field_3830 = new HashMap<>();
    /** Particles added but not yet moved into a group. */
    public final Queue<class_703> field_3836 = new ArrayDeque<>();
}
