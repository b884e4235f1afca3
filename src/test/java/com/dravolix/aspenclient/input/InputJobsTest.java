/*
 * Starts one client from a config written beforehand and checks keyboard and mouse handling end to
 * end. This covers the conflicts logged while loading binds, module toggles through
 * keybinds().onKey, the click GUI key opening, closing and being rebound, mouse presses feeding
 * the CPS counter and mouse binds, and the filters that keep held state without firing anything.
 * All tests share that client, so backInWorld closes any screen, clears held keys and resets the
 * GUI key after each one. Module toggles are not reset, so assertions compare against the state
 * found.
 */
package com.dravolix.aspenclient.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.mixin.InputHooks;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.combat.CrosshairModule;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

// These start at KeyboardHandlerMixin / MouseHandlerMixin: the first test runs the handlers (InputHooks),
// the others call what they call, keybinds().onKey(window, action, key) and mouseInput().onButton(window, button, action).
class InputJobsTest {
    /**
     * G and Q are the keys the config binds below.
     */
    static final int G = GLFW.GLFW_KEY_G, Q = GLFW.GLFW_KEY_Q, PRESS = GLFW.GLFW_PRESS;
    @TempDir static Path dir;
    static AspenClient mod;
    static String log;
    static class_310 mc;
    /**
     * The window handle the game passes to its input handlers; win + 1 is used as some other
     * window, whose input is ignored.
     */
    static long win;

    @BeforeAll
    static void start() throws Exception {
        // Fog and Fullbright share G; Clouds sits on vanilla's drop key Q; the crosshair on mouse button 5.
        Files.createDirectories(dir.resolve("config"));
        // Written before the start so the binds are loaded with it.
        Files.writeString(dir.resolve("config/aspenclient.json"), "{\"schemaVersion\":4,\"modules\":{"
                + "\"visuals.fog\":{\"enabled\":false,\"keybind\":\"key:71\"},"
                + "\"visuals.fullbright\":{\"enabled\":false,\"keybind\":\"key:71\"},"
                + "\"visuals.clouds\":{\"enabled\":false,\"keybind\":\"key:81\"},"
                + "\"combat.crosshair\":{\"enabled\":false,\"keybind\":\"mouse:4\"}}}");
        // startLogged returns the startup log, which the conflict test searches.
        log = TestGame.startLogged(dir);
        mod = AspenClient.get();
        mc = GameHost.client();
        win = mc.method_22683().method_4490();
    }

    @AfterEach
    void backInWorld() {
        // Screen, held keys and the GUI key are put back so each test starts in the world with the
        // default bind.
        mc.method_1507(null);
        class_3675.keysDown.clear();
        mod.clientModule().clickGuiKey.reset();
    }

    // Each press as the game delivers it: the hook's handler, then the screen open by then.
    @Test
    void clickGuiKeyOpensAndClosesAndCanBeReboundToAMouseButton() throws Exception {
        InputHooks.key(GLFW.GLFW_KEY_RIGHT_SHIFT);                // the opening press reaches it too
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
        // A frame is drawn between opening and closing, as the game would render between the two
        // presses.
        GameHost.screenFrame(0, 0);
        InputHooks.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        assertNull(mc.field_1755);

        InputHooks.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        class_437 gui = mc.field_1755;
        // Time moves on before each lookup; card and chip positions come from the drawn frame
        // itself, and clicks land 2 and 3 px inside the found text.
        class_156.advance(1000);
        class_332.Draw card = TestGame.text(GameHost.screenFrame(0, 0), "Client");
        GameHost.click(card.x() + 2, card.y() + 3, 0);            // expand the Client card
        class_156.advance(1000);
        class_332.Draw chip = TestGame.text(GameHost.screenFrame(0, 0), "Right Shift");
        GameHost.click(chip.x() + 2, chip.y() + 3, 0);            // listen for a key
        // While listening, Right Shift becomes the bind instead of closing, so the same screen
        // stays open.
        GameHost.key(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);               // captured, not closing
        assertSame(gui, mc.field_1755);
        // A second click on the chip listens again, and mouse button 3 is then captured as
        // mouse(3).
        GameHost.click(chip.x() + 2, chip.y() + 3, 0);
        GameHost.click(chip.x() + 2, chip.y() + 3, 3);            // mouse button 4 captured
        assertEquals(KeyBind.mouse(3), mod.clientModule().clickGuiKey.get());
        GameHost.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertNull(mc.field_1755);

        // Right Shift no longer opens anything, while button 3 now opens and closes the GUI.
        InputHooks.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        assertNull(mc.field_1755);
        InputHooks.button(3);
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
        GameHost.screenFrame(0, 0);
        InputHooks.button(3);
        assertNull(mc.field_1755);

        // A letter GUI key types into the focused search (key, then char, as the game sends them).
        InputHooks.button(3);
        GameHost.screenFrame(0, 0);
        // G becomes the GUI key while the GUI is open. After typing z, G's key press must leave
        // the screen open and let its char arrive, giving zg.
        mod.clientModule().clickGuiKey.set(KeyBind.key(G));
        GameHost.type("z");
        InputHooks.key(G);
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
        GameHost.type("g");
        assertNotNull(TestGame.text(GameHost.screenFrame(0, 0), "zg"));
    }

    @Test
    void toggleKeysToggleTheirModulesExceptOverScreensOrF3AndConflictsAreLogged() {
        // Both conflicts were found while loading: two modules sharing one key, and a module bind
        // on a vanilla key.
        assertTrue(log.contains("Keybind visuals.fog.keybind (key:71) is also used by [visuals.fullbright.keybind]"), log);
        assertTrue(log.contains("Keybind visuals.clouds.keybind (key:81) is also used by [minecraft:key.drop]"), log);

        // One G press toggles both modules bound to it, and Q toggles clouds despite the vanilla
        // conflict.
        mod.keybinds().onKey(win, PRESS, G);
        assertTrue(mod.fog().isEnabled() && mod.fullbright().isEnabled());
        mod.keybinds().onKey(win, PRESS, Q);
        assertTrue(mod.clouds().isEnabled());

        // Over a screen, and with F3 held, the G presses are ignored, so both modules stay
        // enabled.
        mc.method_1507(new class_437(class_2561.method_43470("Chat")) {});
        mod.keybinds().onKey(win, PRESS, G);
        mc.method_1507(null);
        class_3675.keysDown.add(GLFW.GLFW_KEY_F3);
        mod.keybinds().onKey(win, PRESS, G);
        class_3675.keysDown.clear();
        assertTrue(mod.fog().isEnabled() && mod.fullbright().isEnabled());

        // A module's own key handling comes first: the autoclicker's emergency stop on G eats the press.
        AutoclickerModule clicker = mod.modules().get(AutoclickerModule.class);
        clicker.acknowledged.set(true);
        clicker.setEnabled(true);
        clicker.emergencyStopKey.set(KeyBind.key(G));
        // The press stops the autoclicker and goes no further, leaving fog and fullbright on; the
        // clicker stays off afterwards.
        mod.keybinds().onKey(win, PRESS, G);
        assertFalse(clicker.isEnabled());
        assertTrue(mod.fog().isEnabled() && mod.fullbright().isEnabled());
        clicker.emergencyStopKey.reset();
    }

    @Test
    void worldMousePressesFeedTheCpsCounterAndMouseBoundKeys() {
        // Moving 5000 ms on takes clicks from earlier tests out of the count.
        class_156.advance(5000);
        for (int i = 0; i < 3; i++) {
            mod.mouseInput().onButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT, PRESS);
            mod.mouseInput().onButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        }
        mod.mouseInput().onButton(win, GLFW.GLFW_MOUSE_BUTTON_RIGHT, PRESS);
        // Three left presses and one right press read 3 | 1; releases are not counted.
        assertNotNull(TestGame.text(GameHost.hudFrame(), "3 | 1"));
        // Button 4 is the crosshair's mouse:4 bind from the config.
        mod.mouseInput().onButton(win, 4, PRESS);
        assertTrue(mod.modules().get(CrosshairModule.class).isEnabled());
    }

    // Rules: a foreign window is ignored outright; a release, an open screen or no player still
    // update held state but neither fire binds nor count clicks.
    @Test
    void inputFiltersKeepHeldStateButFireNothing() {
        class_156.advance(5000);
        InputState held = mod.keybinds().input();
        boolean fog = mod.fog().isEnabled();
        // From another window nothing is recorded, not even held state.
        mod.keybinds().onKey(win + 1, PRESS, G);
        assertFalse(held.isDown(KeyBind.key(G)));
        // A repeat counts as held, but like the release it leaves fog unchanged.
        mod.keybinds().onKey(win, GLFW.GLFW_REPEAT, G);
        assertTrue(held.isDown(KeyBind.key(G)));
        mod.keybinds().onKey(win, GLFW.GLFW_RELEASE, G);
        assertFalse(held.isDown(KeyBind.key(G)));
        assertEquals(fog, mod.fog().isEnabled());

        ClickTracker clicks = mod.mouseInput().tracker();
        mod.mouseInput().onButton(win + 1, 0, PRESS);
        assertFalse(held.isDown(KeyBind.mouse(0)));
        mc.method_1507(new class_437(class_2561.method_43470("Inventory")) {});
        // With a screen open the button is held but not counted, and with no player the press is
        // not counted either.
        mod.mouseInput().onButton(win, 0, PRESS);
        assertTrue(held.isDown(KeyBind.mouse(0)));
        mc.method_1507(null);
        class_746 player = mc.field_1724;
        mc.field_1724 = null;
        mod.mouseInput().onButton(win, 0, PRESS);
        mc.field_1724 = player;
        mod.mouseInput().onButton(win, 0, GLFW.GLFW_RELEASE);
        assertFalse(held.isDown(KeyBind.mouse(0)));
        // None of the three left presses was counted.
        assertEquals(0, clicks.cps(0, class_156.method_658(), 1000));
    }

    // Rules: InputState bounds, NONE and the key/mouse split.
    @Test
    void inputStateKeepsKeysAndButtonsApartAndDropsBadCodes() {
        InputState s = new InputState();
        // -1 and one past GLFW_KEY_LAST are out of range and dropped.
        s.onKey(-1, PRESS);
        s.onKey(GLFW.GLFW_KEY_LAST + 1, PRESS);
        // Mouse button 3 and key 3 are kept apart, and NONE or an out-of-range key is never down.
        s.onMouse(3, PRESS);
        assertFalse(s.isDown(KeyBind.key(3)));
        assertTrue(s.isDown(KeyBind.mouse(3)));
        assertFalse(s.isDown(KeyBind.NONE));
        assertFalse(s.isDown(KeyBind.key(GLFW.GLFW_KEY_LAST + 1)));
        // clear releases mouse buttons too.
        s.clear();
        assertFalse(s.isDown(KeyBind.mouse(3)));
    }
}
