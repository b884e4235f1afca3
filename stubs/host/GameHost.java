// Stand-in for what Minecraft and Fabric Loader do around a mod: start it from fabric.mod.json, tick, draw frames, hand input to screens.
package host;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The game's side of the mod's life, in one place, so the example and the tests drive it alike.
 * Where the game would call a woven mixin, the caller does it: nothing is woven here.
 */
public final class GameHost {
    public static class_310 client() {
        return class_310.method_1551();
    }

    /** Fabric's start: every {@code client} entrypoint of fabric.mod.json, then client started. */
    public static void start() {
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client());
    }

    /** One client tick: start event, then end event. */
    public static void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client());
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** A context the size of the scaled window. */
    public static class_332 context() {
        return new class_332(client().method_22683().method_4486(), client().method_22683().method_4502());
    }

    /** One HUD pass: every HUD element in order (each element minds F1 itself). */
    public static class_332 hudFrame() {
        class_332 g = context();
        HudElementRegistry.render(g, client().method_61966());
        return g;
    }

    /** One frame of the open screen: render, then its after-render event. */
    public static class_332 screenFrame(int mouseX, int mouseY) {
        class_332 g = context();
        class_437 screen = client().field_1755;
        if (screen != null) {
            float delta = client().method_61966().tickDelta;
            screen.method_25394(g, mouseX, mouseY, delta);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, g, mouseX, mouseY, delta);
        }
        return g;
    }

    /** A mouse press and release at (x, y) on the open screen; true when the press was taken. */
    public static boolean click(double x, double y, int button) {
        class_437 screen = client().field_1755;
        if (screen == null) return false;
        class_11909 click = new class_11909(x, y, new class_11910(button));
        boolean taken = screen.method_25402(click, false);
        if (client().field_1755 == screen) screen.method_25406(click);
        return taken;
    }

    /** A press at (x, y), a drag to (toX, toY), then the release there. */
    public static void drag(double x, double y, double toX, double toY, int button) {
        class_437 screen = client().field_1755;
        screen.method_25402(new class_11909(x, y, new class_11910(button)), false);
        class_11909 to = new class_11909(toX, toY, new class_11910(button));
        screen.method_25403(to, toX - x, toY - y);
        screen.method_25406(to);
    }

    /** The wheel over the open screen, unless an allow-scroll listener blocks it. */
    public static boolean scroll(double x, double y, double vertical) {
        class_437 screen = client().field_1755;
        if (screen == null || !ScreenMouseEvents.allowMouseScroll(screen).invoker()
                .allowMouseScroll(screen, x, y, 0, vertical)) return false;
        return screen.method_25401(x, y, 0, vertical);
    }

    /** A key press handed to the open screen. */
    public static boolean key(int key, int modifiers) {
        class_437 screen = client().field_1755;
        return screen != null && screen.method_25404(new class_11908(key, modifiers));
    }

    /** Characters typed into the open screen. */
    public static void type(String text) {
        class_437 screen = client().field_1755;
        text.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
    }

    /** The player's attack on an entity, as the interaction manager reports it. */
    public static class_1269 attack(class_1297 target) {
        return AttackEntityCallback.EVENT.invoker().interact(client().field_1724, client().field_1687,
                class_1268.MAIN_HAND, target, null);
    }

    public static void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client().method_1562(), client());
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client());
    }
}
