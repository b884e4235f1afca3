// Stand-in for Fabric API's HudElementRegistry: the ordered list of HUD elements, starting with placeholders for the vanilla ones.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    /** Ids of the vanilla placeholder elements drawn, in draw order (a test clears and reads it). */
    public static final List<class_2960> VANILLA_DRAWN = new ArrayList<>();

    private static final List<class_2960> ids = new ArrayList<>();
    private static final List<HudElement> elements = new ArrayList<>();

    static {
        reset();
    }

    /** Restores the initial list: the vanilla placeholders only, in vanilla draw order. */
    public static synchronized void reset() {
        ids.clear();
        elements.clear();
        for (class_2960 id : List.of(VanillaHudElements.CROSSHAIR, VanillaHudElements.STATUS_EFFECTS,
                VanillaHudElements.SCOREBOARD, VanillaHudElements.CHAT)) {
            ids.add(id);
            elements.add(placeholder(id));
        }
    }

    /** A vanilla placeholder: draws nothing, only records its id in VANILLA_DRAWN. */
    private static HudElement placeholder(class_2960 id) {
        return (context, tickCounter) -> VANILLA_DRAWN.add(id);
    }

    /** Inserts element under id just before the element beforeThis. Throws if beforeThis is unknown or id is taken. */
    public static synchronized void attachElementBefore(class_2960 beforeThis, class_2960 id, HudElement element) {
        int at = indexOf(beforeThis);
        if (at < 0) throw new IllegalArgumentException("no HUD element " + beforeThis);
        add(at, id, element);
    }

    /**
     * Replaces the element under id with replacer.apply(current element); the replacer receives the
     * element it replaces (a placeholder or an earlier replacement). Throws if id is unknown.
     */
    public static synchronized void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int at = indexOf(id);
        if (at < 0) throw new IllegalArgumentException("no HUD element " + id);
        HudElement replacement = replacer.apply(elements.get(at));
        if (replacement == null) throw new NullPointerException("replacement for " + id);
        elements.set(at, replacement);
    }

    /** Draws the whole HUD: every element in order with the same context and tick counter. */
    public static void render(class_332 context, class_9779 tickCounter) {
        List<HudElement> snapshot;
        synchronized (HudElementRegistry.class) {
            snapshot = new ArrayList<>(elements);
        }
        for (HudElement element : snapshot) element.render(context, tickCounter);
    }

    private static void add(int at, class_2960 id, HudElement element) {
        if (element == null) throw new NullPointerException("element");
        if (indexOf(id) >= 0) throw new IllegalArgumentException("HUD element " + id + " already registered");
        ids.add(at, id);
        elements.add(at, element);
    }

    private static int indexOf(class_2960 id) {
        return ids.indexOf(id);
    }
}
