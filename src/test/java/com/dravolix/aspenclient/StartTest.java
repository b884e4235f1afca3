/*
 * Starts the client once for the whole class through TestGame.startLogged into a temporary
 * directory. It then checks what start-up and the game's events wire together: the client
 * entrypoint and its registry, the disconnect resets, the Mod Menu factory, translated click-GUI
 * labels, and the mixin config's class list. Every test shares that one client, world and static
 * AspenClient, so the tests that open a screen set it back to none with method_1507(null) at the
 * end.
 */
package com.dravolix.aspenclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.module.combat.ComboWidget;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.GameHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class StartTest {
    /**
     * Static, so JUnit hands the whole class one directory, matching the single start.
     */
    @TempDir static Path dir;
    static AspenClient mod;
    /**
     * Log output captured during start, searched for the initialisation line.
     */
    static String log;

    @BeforeAll
    static void start() {
        log = TestGame.startLogged(dir);
        mod = AspenClient.get();
    }

    // The "client" entrypoint of fabric.mod.json, as GameHost.start runs it.
    @Test
    void clientEntrypointBuildsRegistersAndPublishes() {
        assertSame(FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).get(0),
                AspenClient.get());
        // The module count is checked twice: the registry's size and the number in the start log.
        assertEquals(38, mod.modules().all().size());
        assertTrue(log.contains("AspenClient initialised (client-only, 38 module(s))"), log);
        assertTrue(Files.exists(dir.resolve("config/aspenclient.json")));
        assertNotNull(TestGame.text(GameHost.hudFrame(), "FPS"));   // the HUD layer hook is in
    }

    // The disconnect event clears held input, both trackers, the ping monitor and runs every
    // module's onWorldLeave (the combo counter is off by default and is still cleared).
    @Test
    void disconnectResetsInputTrackersPingAndEveryModule() {
        class_310 mc = GameHost.client();
        class_1309 target = new class_1309();
        target.setPos(1.5, 64.0, 0.5);
        mc.field_1687.addEntity(target);
        // Holds W through the same keybind entry the game's key handler uses, so the disconnect
        // has held input to clear.
        mod.keybinds().onKey(mc.method_22683().method_4490(), GLFW.GLFW_PRESS, GLFW.GLFW_KEY_W);
        GameHost.attack(target);
        target.field_6235 = 10;
        GameHost.tick();                      // hurt time rose: a confirmed hit, combo 1
        GameHost.attack(target);              // armed again for both trackers
        // A pong stamped 40 back on the same clock gives the latency of 40 asserted below.
        mod.pingMonitor().onPong(class_156.method_658() - 40);
        ComboWidget combo = mod.modules().get(ComboWidget.class);
        // One instant is reused for the combo and the hit tracker, before and after the
        // disconnect.
        long now = class_156.method_658();
        assertEquals(1, combo.combo(now));
        assertEquals(40, mod.pingMonitor().latency());
        assertTrue(mod.keybinds().input().isDown(KeyBind.key(GLFW.GLFW_KEY_W)));
        List<class_1309> broken = new ArrayList<>();
        // Registered before the disconnect, so any break the tracker still tied to a target
        // afterwards would land in this list.
        mod.shieldTracker().addListener((t, at, ticks) -> broken.add(t));

        GameHost.disconnect();

        assertFalse(mod.keybinds().input().isDown(KeyBind.key(GLFW.GLFW_KEY_W)));
        // A 60,000 window easily covers the attack, so null means the target was cleared, not that
        // it aged out.
        assertNull(mod.hitTracker().lastTarget(now, 60_000));
        assertEquals(-1, mod.pingMonitor().latency());
        assertEquals(0, combo.combo(now));
        // A shield-break sound at the target's spot after the disconnect must not be linked to it,
        // since the armed attack was cleared.
        mod.shieldTracker().onSound(class_2960.method_60656("item.shield.break"), target.x, target.y, target.z);
        assertTrue(broken.isEmpty());
    }

    // The "modmenu" entrypoint's factory, given Mod Menu's screen as the parent.
    @Test
    void modMenuFactoryOpensClickGuiOverItsParentAndEscReturns() {
        class_310 mc = GameHost.client();
        // An empty anonymous screen plays Mod Menu's list, and Esc must return to this very
        // instance.
        class_437 modMenu = new class_437(class_2561.method_43470("Mods")) {};
        mc.method_1507(modMenu);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.method_1507(api.getModConfigScreenFactory().create(modMenu));
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
        assertNotNull(TestGame.text(GameHost.screenFrame(0, 0), "Client"));
        GameHost.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(modMenu, mc.field_1755);
        mc.method_1507(null);
    }

    // Every category's frame (wheel over the rail steps through them) shows translations.
    @Test
    void clickGuiFramesDrawTranslatedLabelsNotKeys() {
        mod.keybinds().openClickGui();
        class_156.advance(1000);   // entrance animation done, so the rail holds still
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ModuleCategory.values().length; i++) {
            class_332 g = GameHost.screenFrame(0, 0);
            texts.addAll(TestGame.texts(g));
            class_332.Draw rail = TestGame.text(g, "Combat");
            // A wheel step of -1 just inside the Combat label moves on one category, so the loop
            // draws each category's frame once.
            GameHost.scroll(rail.x() + 2, rail.y() + 4, -1);
        }
        assertTrue(texts.containsAll(List.of("Client", "Search modules", "Edit HUD")), texts.toString());
        // Any text still starting with the mod's key prefix is an untranslated key, so this list
        // must be empty.
        assertEquals(List.of(), texts.stream().filter(t -> t.startsWith("aspenclient.")).toList());
        GameHost.client().method_1507(null);
    }

    // Each @Mixin class of the mixin package is listed in aspenclient.mixins.json.
    @Test
    void everyMixinClassIsListedInTheMixinConfig() throws Exception {
        // Relative to the working directory, so the test has to run from the project root.
        Path src = Path.of("src/main/java/com/dravolix/aspenclient/mixin");
        List<String> classes;
        try (Stream<Path> files = Files.list(src)) {
            // A file counts when its text contains "@Mixin(", and it is named by its file name,
            // matching the short names the config lists.
            classes = files.filter(f -> read(f).contains("@Mixin(")).map(f -> f.getFileName().toString()
                    .replace(".java", "")).sorted().toList();
        }
        var json = JsonParser.parseString(Files.readString(Path.of("src/main/resources/aspenclient.mixins.json")))
                .getAsJsonObject();
        List<String> listed = new ArrayList<>();
        // All three arrays are merged, so a class listed on any side counts; an absent side is
        // skipped.
        for (String side : List.of("mixins", "client", "server")) {
            if (json.has(side)) json.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));
        }
        assertEquals("com.dravolix.aspenclient.mixin", json.get("package").getAsString());
        // Both sides are sorted, so order does not matter, but a class that is listed twice,
        // missing or extra fails.
        assertEquals(classes, listed.stream().sorted().toList());
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            // Wrapped so the reader can run inside the stream's lambda, which cannot throw a
            // checked exception.
            throw new UncheckedIOException(e);
        }
    }
}
