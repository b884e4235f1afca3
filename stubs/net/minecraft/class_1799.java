// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, count, damage and a component map; plain settable state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1799 {
    /** EMPTY: no item, count 0. */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    public final class_1792 item;
    public int count;
    public int damage;
    public int maxDamage;
    /** Components of this stack (starts as a copy of the item's defaults). */
    public final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        if (item != null) {
            this.maxDamage = item.maxDamage;
            this.components.putAll(item.defaultComponents);
        }
    }

    /** Sets (value non-null) or removes (null) a component. */
    public <T> void set(class_9331<T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    /** get: the component value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    /** contains */
    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    /** getItem */
    public class_1792 method_7909() {
        return item;
    }

    /** isEmpty: no item or a count of 0 or less. */
    public boolean method_7960() {
        return item == null || count <= 0;
    }

    /** getDamage */
    public int method_7919() {
        // Returned raw here; Minecraft clamps the damage to between 0 and the max damage.
        return damage;
    }

    /** getMaxDamage */
    public int method_7936() {
        return maxDamage;
    }

    /** isDamageable: a max damage above 0. */
    public boolean method_7963() {
        // Minecraft also requires the stack not to be unbreakable; this stub only checks the max
        // damage.
        return maxDamage > 0;
    }
}
