// Stand-in for Minecraft's Item (intermediary class_1792): an item with a max damage and default components for new stacks.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 {
    /** TooltipContext; only passed through. */
    public interface class_9635 {
    }

    /** Max damage given to new stacks (0 = not damageable). */
    public int maxDamage;
    /** Components copied into every new stack of this item. */
    public final Map<class_9331<?>, Object> defaultComponents = new LinkedHashMap<>();

    public class_1792(String id) {
    }
}
