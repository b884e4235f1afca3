// Stand-in for Fabric API's ScreenEvents: AFTER_INIT (fired when a screen is initialised) and each screen's own afterRender event.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    /** Fired after any screen's init; listeners run in registration order. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) -> {
        for (AfterInit listener : listeners) listener.afterInit(client, screen, scaledWidth, scaledHeight);
    });

    /** screen's after-render event (fresh after each init of the screen). Its invoker runs every listener in order. */
    @SuppressWarnings("unchecked")
    public static Event<AfterRender> afterRender(class_437 screen) {
        return (Event<AfterRender>) screen.fabricScreenEvents.computeIfAbsent(AfterRender.class,
                k -> new Event<AfterRender>(listeners -> (s, drawContext, mouseX, mouseY, tickDelta) -> {
                    for (AfterRender listener : listeners) listener.afterRender(s, drawContext, mouseX, mouseY, tickDelta);
                }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
