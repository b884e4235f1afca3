// Stand-in for Fabric API's ScreenMouseEvents: each screen's allowMouseScroll event (any listener returning false blocks the scroll).
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    /**
     * screen's allow-scroll event (fresh after each init of the screen). Its invoker returns false
     * as soon as one listener returns false (later listeners are not called), else true.
     */
    @SuppressWarnings("unchecked")
    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        return (Event<AllowMouseScroll>) screen.fabricScreenEvents.computeIfAbsent(AllowMouseScroll.class,
                k -> new Event<AllowMouseScroll>(listeners -> (s, mouseX, mouseY, horizontalAmount, verticalAmount) -> {
                    for (AllowMouseScroll listener : listeners) {
                        if (!listener.allowMouseScroll(s, mouseX, mouseY, horizontalAmount, verticalAmount)) return false;
                    }
                    return true;
                }));
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
