/*
 * Checks edge-case rules of several client modules against one game that is started once and
 * shared by every test: zoom scroll limits, shulker preview grid sizes and Alt-scroll wrapping,
 * tab ping colour bands, exceptions to entity distance, a preset that never raises settings, the
 * autoclicker's stop conditions and particle limiter pacing. Because `mod` and `mc` are static and
 * shared, a test that enables a module or holds a key disables or releases it again before it
 * ends. Otherwise the next test would start from that leftover state.
 */
package com.dravolix.aspenclient.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.movement.ZoomModule;
import com.dravolix.aspenclient.module.performance.EntityDistanceModule;
import com.dravolix.aspenclient.module.performance.LowEndPresetModule;
import com.dravolix.aspenclient.module.performance.ParticleLimiterModule;
import com.dravolix.aspenclient.module.visuals.ShulkerTooltipModule;
import com.mojang.authlib.GameProfile;

import host.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the module jobs rest on: clamps, bounds, bands, exceptions and the lower-only preset. */
class ModuleRulesTest {
    @TempDir static Path dir;
    static AspenClient mod;
    static class_310 mc;

    @BeforeAll
    static void start() {
        // Starts the game that every test here uses; `mc` is read from `GameHost` only afterwards,
        // once that game exists.
        mod = TestGame.start(dir);
        mc = GameHost.client();
    }

    /**
     * Routes a GLFW key event through the mod's keybind handler with the window handle, the same
     * path a real key takes.
     */
    static void key(int action, int code) {
        mod.keybinds().onKey(mc.method_22683().method_4490(), action, code);
    }

    @Test
    void zoomScrollClampsAndEachZoomStartsFromTheSetting() {
        ZoomModule zoom = mod.zoom();
        zoom.smooth.set(false);
        mc.field_1690.field_1914 = true; // the player's own smooth camera
        key(GLFW_PRESS, GLFW_KEY_C);
        GameHost.tick();
        // Twenty scroll-ups go past the cap: with an FOV of 70 and a cap of 30x, the result is 70
        // / 30 ≈ 2.333.
        IntStream.range(0, 20).forEach(i -> zoom.onScroll(1));
        assertEquals(70 / 30f, zoom.applyToFov(70f), 1e-4f, "capped at 30x");
        // Forty scroll-downs go below the minimum; the FOV settles at 70 / 1.5 ≈ 46.67, so the
        // lower limit is 1.5x.
        IntStream.range(0, 40).forEach(i -> zoom.onScroll(-1));
        assertEquals(70 / 1.5f, zoom.applyToFov(70f), 1e-4f, "floored at the setting's minimum");
        key(GLFW_RELEASE, GLFW_KEY_C);
        GameHost.tick();
        assertTrue(mc.field_1690.field_1914, "smooth camera it did not switch on stays on");
        key(GLFW_PRESS, GLFW_KEY_C);
        GameHost.tick();
        // The second press starts at 4x (70 / 4 = 17.5), not at the 1.5x the scrolling left
        // behind.
        assertEquals(17.5f, zoom.applyToFov(70f), 1e-4f, "4x again, at once with smooth off");
        key(GLFW_RELEASE, GLFW_KEY_C);
        GameHost.tick();
    }

    /**
     * Builds a shulker box stack whose container component has `size` slots, all empty except for
     * stone at each index in `filled`.
     */
    static class_1799 box(int size, int... filled) {
        List<class_1799> slots = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
        for (int i : filled) slots.set(i, new class_1799(new class_1792("stone")));
        class_1799 box = new class_1799(new class_1792("shulker_box"));
        box.set(class_9334.field_49622, new class_9288(slots));
        return box;
    }

    @Test
    void shulkerGridSizeAndScrollBounds() {
        ShulkerTooltipModule shulker = mod.shulkerTooltip();
        // Boxes of 5, 30 and 60 slots are expected to give grids of 27, 36 and 54, never fewer
        // than 27 and never more than 54.
        assertEquals(List.of(27, 36, 54), IntStream.of(5, 30, 60)
                .mapToObj(n -> shulker.preview(box(n, 0)).orElseThrow().items().size()).toList());
        assertTrue(shulker.preview(box(27)).isEmpty(), "an empty box keeps vanilla's tooltip");
        class_1799 box = box(27, 2, 20);
        // Previews once without Alt, so the box counts as hovered when the scroll below is tested.
        shulker.preview(box);
        assertFalse(shulker.onScroll(-1), "without Alt the wheel stays the screen's");
        key(GLFW_PRESS, GLFW_KEY_LEFT_ALT);
        // With stone in slots 2 and 20, the selection starts on the first filled slot, 2.
        assertEquals(2, shulker.preview(box).orElseThrow().selected());
        assertTrue(shulker.onScroll(1));
        // Scrolling up from the first filled slot wraps around to the last one, skipping the empty
        // slots in between.
        assertEquals(20, shulker.selected(), "up from the first filled slot wraps to the last");
        assertTrue(shulker.onScroll(-1));
        assertEquals(2, shulker.selected(), "and down wraps back");
        // Previewing a different box drops the old selection and starts again on that box's first
        // filled slot.
        assertEquals(7, shulker.preview(box(27, 7)).orElseThrow().selected(), "another box restarts the pick");
        // 300 ms pass with no further preview call, which is long enough for the hover to lapse,
        // so the wheel is no longer taken.
        class_156.advance(300);
        assertFalse(shulker.onScroll(-1), "no longer hovered");
        key(GLFW_RELEASE, GLFW_KEY_LEFT_ALT);
    }

    @Test
    void tabPingColourBands() {
        class_332 g = GameHost.context();
        // Values sit on both sides of the band edges at 80 and 150; -1 stands for an unknown
        // latency.
        int[] latencies = {79, 80, 149, 150, -1};
        for (int ms : latencies) {
            class_640 entry = new class_640(new GameProfile(UUID.randomUUID(), "p"));
            entry.latency = ms;
            mod.tabPing().render(g, 40, 0, 0, entry);
        }
        assertEquals(List.of("79ms", "80ms", "149ms", "150ms", "?"), TestGame.texts(g));
        // One colour covers under 80, one covers 80 to 149, one covers 150 and above, and an
        // unknown latency draws in opaque white next to its "?".
        assertEquals(List.of(0xFF7EE787, 0xFFF2CC60, 0xFFF2CC60, 0xFFFF6B6B, 0xFFFFFFFF),
                g.draws.stream().map(class_332.Draw::colour).toList());
    }

    @Test
    void entityDistanceExceptions() {
        EntityDistanceModule distance = mod.entityDistance();
        distance.setEnabled(true);
        // A player 100 blocks away along x, at the same height as the query point (0, 64, 0).
        class_1657 far = new class_1657();
        far.setPos(100, 64, 0);
        // Turned off so the players exception cannot hide the distance cut being tested.
        distance.alwaysShowPlayers.set(false);
        assertFalse(distance.shouldRender(far, 0, 64, 0));
        // Putting the local player on as a passenger makes the far entity render whatever its
        // distance.
        far.passengers.add(mc.field_1724);
        assertTrue(distance.shouldRender(far, 0, 64, 0), "carrying the local player");
        assertTrue(distance.shouldRender(mc.field_1724, 0, 1000, 0), "the local player");
        // Disabled again because the module is shared by every test.
        distance.setEnabled(false);
    }

    @Test
    void lowEndPresetOnlyLowers() {
        class_315 o = mc.field_1690;
        // Four options are set to low values; once the preset is enabled and a tick has run, all
        // four must be unchanged because the preset only lowers values.
        o.method_42503().method_41748(4);
        o.method_42510().method_41748(5);
        o.method_75333().method_41748(3);
        o.method_42517().method_41748(0.5);
        mod.modules().get(LowEndPresetModule.class).setEnabled(true);
        GameHost.tick();
        assertEquals(List.of(4, 5, 3, 0.5), List.of(o.method_42503().method_41753(), o.method_42510().method_41753(),
                o.method_75333().method_41753(), o.method_42517().method_41753()));
    }

    @Test
    void autoclickerStopsForScreensAndUnboundActions() {
        AutoclickerModule clicker = mod.modules().get(AutoclickerModule.class);
        clicker.acknowledged.set(true);
        clicker.mode.set(AutoclickerModule.Mode.TOGGLE);
        clicker.button.set(AutoclickerModule.Button.RIGHT);
        clicker.setEnabled(true);
        // RIGHT drives this mapping, so its press count before clicking is the baseline.
        class_304 use = mc.field_1690.field_1904;
        int base = use.timesPressed;
        // Mouse button 3 (GLFW's fourth button) starts the toggled session; the first click lands
        // on the very next tick.
        mod.mouseInput().onButton(mc.method_22683().method_4490(), 3, GLFW_PRESS);
        GameHost.tick();
        assertEquals(base + 1, use.timesPressed, "RIGHT presses the use mapping");
        // A screen is open for one paced tick and then closed for another; the count does not
        // move, so the screen ended the session and closing it did not resume it.
        mc.method_1507(new class_437(class_2561.method_43470("Inventory")) {});
        class_156.advance(500);
        GameHost.tick();
        mc.method_1507(null);
        class_156.advance(500);
        GameHost.tick();
        assertEquals(base + 1, use.timesPressed, "a screen ends the toggled session");

        mod.mouseInput().onButton(mc.method_22683().method_4490(), 3, GLFW_PRESS);
        // For a single tick the mapping is bound to `class_3675.field_16237`, which the clicker
        // treats as no key, as the message checked below shows.
        use.boundKey = class_3675.field_16237;
        GameHost.tick();
        // The default binding is restored before the assertions run, so a failure still leaves the
        // shared mapping bound for later tests.
        use.boundKey = use.defaultKey;
        assertFalse(clicker.isEnabled());
        assertEquals(base + 1, use.timesPressed);
        assertTrue(TestGame.texts(GameHost.hudFrame())
                .contains("Autoclicker stopped: that action has no key bound in Controls"));
    }

    @Test
    void particlePacingIgnoresCapRejections() {
        ParticleLimiterModule limiter = mod.particleLimiter();
        limiter.setEnabled(true);
        limiter.keepPercent.set(25.0);
        // Three calls with 1000 are rejected by the cap, and these rejections must not advance the
        // 1-in-4 pacing.
        IntStream.range(0, 3).forEach(i -> assertFalse(limiter.allow(1000)));
        // At 25 %, the fourth and eighth calls pass; if the three cap rejections had counted, a
        // call would have passed sooner.
        assertEquals(List.of(false, false, false, true, false, false, false, true),
                IntStream.range(0, 8).mapToObj(i -> limiter.allow(0)).toList());
        limiter.setEnabled(false);
    }
}
