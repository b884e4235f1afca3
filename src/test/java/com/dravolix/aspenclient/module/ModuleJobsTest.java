/*
 * Drives module jobs the way the player starts them. Keys go through the keybind manager and mouse
 * buttons through the mouse input handler, in the form the input mixins deliver them. Game ticks
 * and clock advances run the jobs. Results are read from HUD text, game options and click-GUI draw
 * colours. All tests share one game started in start(), and each puts back the module and options
 * state it changed.
 */
package com.dravolix.aspenclient.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.movement.ToggleSprintModule;
import com.dravolix.aspenclient.module.performance.LowEndPresetModule;
import com.dravolix.aspenclient.module.visuals.ThemeModule;
import com.dravolix.aspenclient.ui.theme.Theme;

import host.GameHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Module jobs, started as the player starts them (keys and buttons as the input mixins hand them on). */
class ModuleJobsTest {
    @TempDir static Path dir;
    static AspenClient mod;
    static class_310 mc;
    static long win;

    @BeforeAll
    static void start() {
        mod = TestGame.start(dir);
        mc = GameHost.client();
        win = mc.method_22683().method_4490();
    }

    /** A key press and release, as KeyboardHandlerMixin hands them to the keybind manager. */
    static void key(int code) {
        // The press fires toggle keys, and the release leaves no key held for the next call.
        mod.keybinds().onKey(win, GLFW_PRESS, code);
        mod.keybinds().onKey(win, GLFW_RELEASE, code);
    }

    /** A mouse button event, as MouseHandlerMixin hands it on. */
    static void button(int button, int action) {
        mod.mouseInput().onButton(win, button, action);
    }

    static List<String> hud() {
        return TestGame.texts(GameHost.hudFrame());
    }

    @Test
    void autoclickerGateHoldToggleAndEmergencyStop() {
        AutoclickerModule ac = mod.modules().get(AutoclickerModule.class);
        class_304 attack = mc.field_1690.field_1886;
        // K becomes the autoclicker's toggle key for this test.
        ac.toggleKey().set(KeyBind.key(GLFW_KEY_K));
        key(GLFW_KEY_K);
        assertFalse(ac.isEnabled());
        // Turning on is refused until the automation acknowledgement is set.
        assertTrue(hud().contains("Turn on “Only where automation is allowed” first"));

        ac.acknowledged.set(true);
        ac.cps.set(20.0);
        key(GLFW_KEY_K);
        assertTrue(ac.isEnabled());
        assertTrue(hud().contains("Autoclicker on · Button 4 (hold) · End stops"));
        // Counts from the current value, because timesPressed keeps growing across ticks.
        int base = attack.timesPressed;
        GameHost.tick();
        assertEquals(base, attack.timesPressed, "no click before the activation button is held");

        // Button index 3 is the one the HUD names Button 4.
        button(3, GLFW_PRESS);
        GameHost.tick(); // first click at once
        class_156.advance(50);
        GameHost.tick(); // one more 50 ms later at 20 CPS
        GameHost.tick();
        // 20 CPS is one click every 50 ms: one at once, one after the advance, and none on the
        // third tick at the same time, so base + 2.
        assertEquals(base + 2, attack.timesPressed);
        assertTrue(hud().contains("AUTOCLICKING · 20 CPS · End to stop"));
        button(3, GLFW_RELEASE);
        class_156.advance(500);
        GameHost.tick();
        // After release, 500 ms of elapsed time adds no missed clicks.
        assertEquals(base + 2, attack.timesPressed, "released: no clicks, no catch-up");

        ac.mode.set(AutoclickerModule.Mode.TOGGLE);
        button(3, GLFW_PRESS);
        // In TOGGLE mode a press and release starts clicking, and the next pair stops it.
        button(3, GLFW_RELEASE);
        GameHost.tick();
        assertEquals(base + 3, attack.timesPressed, "toggled on: clicks with the button up");
        button(3, GLFW_PRESS);
        button(3, GLFW_RELEASE);
        class_156.advance(500);
        GameHost.tick();
        assertEquals(base + 3, attack.timesPressed);

        button(3, GLFW_PRESS);
        button(3, GLFW_RELEASE);
        // End turns the module itself off, not just the clicking.
        key(GLFW_KEY_END);
        assertFalse(ac.isEnabled());
        assertTrue(hud().contains("Autoclicker stopped (emergency stop)"));
        class_156.advance(500);
        GameHost.tick();
        assertEquals(base + 3, attack.timesPressed);
    }

    @Test
    void toggleSprintSetsAndRestoresThePlayersOption() {
        ToggleSprintModule m = mod.modules().get(ToggleSprintModule.class);
        var option = mc.field_1690.method_42450();
        m.setEnabled(true);
        GameHost.tick();
        // Enabling sets the game's toggle-sprint option, and disabling clears it again.
        assertTrue(option.method_41753());
        m.setEnabled(false);
        assertFalse(option.method_41753());

        // The option was already on before the session, so the reset puts back true rather than
        // false.
        option.method_41748(true); // the player's own choice stays after a session, ended by the card's Reset
        m.setEnabled(true);
        GameHost.tick();
        m.resetToDefaults();
        assertFalse(m.isEnabled());
        assertTrue(option.method_41753());
        // Cleared so later tests see the option off.
        option.method_41748(false);
    }

    @Test
    void themePresetAndOpacityRepaintTheClickGui() {
        ThemeModule theme = mod.modules().get(ThemeModule.class);
        mod.keybinds().openClickGui();
        try {
            // 0xF50E1014 is the default panel colour.
            assertTrue(colours().contains(0xF50E1014));
            theme.preset.set(Theme.Preset.SLATE);
            theme.panelOpacity.set(0.70);
            List<Integer> colours = colours();
            // 70 % of 255 is 178.5, which rounds to 0xB3, the alpha on SLATE's panel colour.
            assertTrue(colours.contains(0xB3141A22), "panel: SLATE at 70 %");
            assertTrue(colours.contains(0xFF10151C), "rail: SLATE");
            assertFalse(colours.contains(0xF50E1014));
            theme.resetToDefaults();
            assertTrue(colours().contains(0xF50E1014));
        } finally {
            // Closes the GUI even when an assertion fails, so later tests don't start with it
            // open.
            mc.method_1507(null);
        }
    }

    /** Colours of the click GUI's fills and tinted sprites. */
    static List<Integer> colours() {
        return GameHost.screenFrame(0, 0).draws.stream().map(d -> d.colour()).toList();
    }

    /** The options the preset touches. */
    static List<Object> options() {
        class_315 o = mc.field_1690;
        return List.of(o.method_42503().method_41753(), o.method_42510().method_41753(), o.method_42528().method_41753(),
                o.method_42475().method_41753(), o.method_42435().method_41753(), o.method_41805().method_41753(),
                o.method_41792().method_41753(), o.method_75337().method_41753(), o.method_75334().method_41753(),
                o.method_75333().method_41753(), o.method_42517().method_41753(), o.method_42433().method_41753());
    }

    @Test
    void lowEndPresetAppliesOnceAndEveryWayOffRestores() {
        LowEndPresetModule m = mod.modules().get(LowEndPresetModule.class);
        class_315 o = mc.field_1690;
        List<Object> original = options();
        int writes = o.writeCount;
        m.setEnabled(true);
        GameHost.tick();
        // The preset's values, in the order that options() reads them.
        assertEquals(List.of(8, 6, class_4063.field_18162, class_4066.field_18198, false, 0, false, false, false, 5,
                0.75, false), options());
        // Applying writes the options once.
        assertEquals(writes + 1, o.writeCount);
        // A value the player changes after applying is not forced back on later ticks.
        o.method_42503().method_41748(10); // the player raises it again: not re-applied
        GameHost.ticks(3);
        assertEquals(10, o.method_42503().method_41753());
        m.setEnabled(false);
        assertEquals(original, options());
        // Turning off restores every option and writes once more.
        assertEquals(writes + 2, o.writeCount);

        m.setEnabled(true);
        GameHost.tick();
        // Reset and Reset all both turn the preset off and restore the options it changed.
        m.resetToDefaults(); // the module card's Reset
        assertFalse(m.isEnabled());
        assertEquals(original, options());

        m.setEnabled(true);
        GameHost.tick();
        mod.config().resetAll(); // Reset all
        assertEquals(original, options());
    }
}
