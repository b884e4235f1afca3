// Stand-in for Minecraft's KeyBinding (intermediary class_304): a control with its bound key, held state and queued presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every mapping built so far; method_1420 looks here for the mappings bound to a key. */
    private static final List<class_304> ALL = new ArrayList<>();

    /** e.g. "key.forward". */
    public final String translationKey;
    public final class_3675.class_306 defaultKey;
    /** The key the mapping is currently bound to (field_16237 = unbound). */
    public class_3675.class_306 boundKey;
    /** Held state, as the host sets it; method_1434 returns it. */
    public boolean pressed;
    /** Presses queued by method_1420 and not yet taken by the host. */
    public int timesPressed;

    public class_304(String translationKey, class_3675.class_306 defaultKey) {
        this.translationKey = translationKey;
        this.defaultKey = defaultKey;
        this.boundKey = defaultKey;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public class_304(String translationKey, class_3675.class_307 type, int code) {
        this(translationKey, type.method_1447(code));
    }

    /** Adds one press to every mapping bound to key. */
    public static void method_1420(class_3675.class_306 key) {
        synchronized (ALL) {
            for (class_304 mapping : ALL) {
                if (mapping.boundKey == key) mapping.timesPressed++;
            }
        }
    }

    public boolean method_1434() {
        return pressed;
    }

    public String method_1431() {
        return translationKey;
    }

    /** The bound key's saved name, e.g. "key.keyboard.w". */
    public String method_1428() {
        return boundKey.translationKey();
    }

    /** The bound key's display name, e.g. "W". */
    public class_2561 method_16007() {
        return boundKey.method_27445();
    }
}
