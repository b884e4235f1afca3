// Stand-in for Minecraft's LivingEntity (intermediary class_1309): plain settable hurt time, effects, equipment, hands and flags.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    /** hurtTime */
    public int field_6235;
    public float health = 20.0f;

    /** Active status effects by effect entry. */
    public final Map<class_6880<class_1291>, class_1293> statusEffects = new LinkedHashMap<>();
    /** Equipped armour and other slots; a missing slot reads as class_1799.field_8037. */
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1799 mainHandStack = class_1799.field_8037;
    public class_1799 offHandStack = class_1799.field_8037;
    public class_1306 mainArm = class_1306.field_6183;
    public boolean blocking;
    /** What method_62821 returns (null: not blocking with anything). */
    public class_1799 blockingItem;
    public boolean gliding;

    /** Adds (or replaces) an effect under its effect entry. */
    public void addStatusEffect(class_1293 effect) {
        statusEffects.put(effect.method_5579(), effect);
    }

    /** isAlive: not removed and health above 0. */
    @Override
    public boolean method_5805() {
        return !removed && health > 0.0f;
    }

    /** getStatusEffects */
    public Collection<class_1293> method_6026() {
        return statusEffects.values();
    }

    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> effect) {
        return statusEffects.containsKey(effect);
    }

    /** isBlocking */
    public boolean method_6039() {
        return blocking;
    }

    /** getBlockingItem */
    public class_1799 method_62821() {
        return blockingItem;
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return mainHandStack;
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return offHandStack;
    }

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** getMainArm */
    public class_1306 method_6068() {
        return mainArm;
    }

    /** isGliding */
    public boolean method_6128() {
        return gliding;
    }
}
