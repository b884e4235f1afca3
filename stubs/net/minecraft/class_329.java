// Stand-in for Minecraft's InGameHud (intermediary class_329): the HUD; method_71644 gives the sprite id of a status effect's icon.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_329 {
    /** Status effect (registry entry) -> its icon sprite id; filled by the host or a test. */
    public static final Map<class_6880<?>, class_2960> EFFECT_SPRITES = new HashMap<>();

    /** The icon sprite id of the effect, from EFFECT_SPRITES; null when none is set for it. */
    public static class_2960 method_71644(class_6880<?> effect) {
        return EFFECT_SPRITES.get(effect);
    }
}
