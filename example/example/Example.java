/*
 * Drives one short session of the client in the game host: it sets up a window, a world and a
 * player, starts the mod and runs 20 ticks, prints a HUD frame's text, presses the click-GUI key
 * and prints that screen's frame, closes it with Esc, then stops and prints where the config file
 * goes.
 */
package example;

import com.dravolix.aspenclient.AspenClient;

import host.GameHost;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part on the stand-ins of stubs/: starts AspenClient as Fabric does, ticks,
 * draws a HUD frame, opens the click GUI with its key and closes it, then stops the client.
 */
public final class Example {
    public static void main(String[] args) {
        class_310 mc = GameHost.client();
        mc.window.framebufferWidth = 854;
        mc.window.framebufferHeight = 480;
        mc.window.scaleFactor = 2;
        mc.currentFps = 144;
        class_638 world = new class_638();
        class_746 player = new class_746();
        player.setPos(12.5, 64.0, -30.5);
        world.addEntity(player);
        // The world and player are in place before start, so the mod begins with a world already
        // loaded.
        mc.field_1687 = world;
        mc.field_1724 = player;

        GameHost.start();
        GameHost.ticks(20);
        System.out.println("-- HUD frame");
        print(GameHost.hudFrame());

        AspenClient mod = AspenClient.get();
        // The key is read from the client module's setting, so the press matches whatever that
        // setting holds.
        int guiKey = mod.clientModule().clickGuiKey.get().code();
        // What KeyboardHandlerMixin's handler calls for a key press in the world.
        mod.keybinds().onKey(mc.method_22683().method_4490(), GLFW.GLFW_PRESS, guiKey);
        System.out.println("-- " + mc.field_1755.getClass().getSimpleName() + " frame");
        print(GameHost.screenFrame(0, 0));
        GameHost.key(GLFW.GLFW_KEY_ESCAPE, 0);
        System.out.println("-- screen after Esc: " + mc.field_1755);

        GameHost.stop();
        System.out.println("-- config written to "
                + FabricLoader.getInstance().getConfigDir().resolve(AspenClient.MOD_ID + ".json"));
    }

    /**
     * Prints only text draws with non-blank text, with positions rounded to whole numbers in
     * four-wide columns.
     */
    private static void print(class_332 g) {
        for (class_332.Draw d : g.draws) {
            if (d.kind().equals("text") && !d.text().isBlank()) {
                System.out.printf("  (%4.0f,%4.0f) %s%n", d.x(), d.y(), d.text());
            }
        }
    }
}
