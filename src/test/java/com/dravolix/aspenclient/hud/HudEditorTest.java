/*
 * Drives the HUD editor through GameHost, with the client started once for the whole class. press
 * finds a button by its drawn label and clicks it. The tests open the editor, drag, nudge, scroll
 * and reset widgets, then check the stored anchor, offsets and scale. All tests share one client
 * and its widget state, so each puts back what it changed before returning.
 */
package com.dravolix.aspenclient.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.hud.FpsWidget;
import com.dravolix.aspenclient.module.hud.HeldItemsWidget;
import com.dravolix.aspenclient.module.hud.PingWidget;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;
import com.dravolix.aspenclient.ui.screen.HudEditorScreen;

import host.GameHost;

import java.nio.file.Path;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4061;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The HUD editor (GUI 427 x 240; the FPS chip is 42 x 14 at (4, 4) with 60 FPS). */
class HudEditorTest {
    @TempDir
    static Path dir;
    static AspenClient mod;
    static class_310 mc;
    static FpsWidget fps;

    @BeforeAll
    static void start() {
        mod = TestGame.start(dir);
        mc = GameHost.client();
        // Fixed so that the chip width, and every coordinate below, stays the same.
        mc.currentFps = 60;
        fps = mod.modules().get(FpsWidget.class);
    }

    /** Renders the open screen and clicks the middle of the drawn label. */
    private static void press(String label) {
        class_332.Draw d = TestGame.text(GameHost.screenFrame(0, 0), label);
        assertNotNull(d, label);
        // Clicks 3 px right of and below the label's raw origin, which lands inside the text.
        GameHost.click(d.rawX() + 3, d.rawY() + 3, 0);
    }

    @Test
    void editHudPreviewsOutlinesAndDragsWithSnapGuide() {
        ClickGuiScreen gui = new ClickGuiScreen(null, mod);
        mc.method_1507(gui);
        press("Edit HUD");
        HudEditorScreen editor = assertInstanceOf(HudEditorScreen.class, mc.field_1755);
        class_332 g = GameHost.screenFrame(0, 0);
        assertNotNull(TestGame.text(g, "FPS"));
        // The outline is drawn 2 px outside the chip: the chip spans (4, 4) to (46, 18), so the
        // outline spans (2, 2) to (48, 20).
        assertTrue(g.draws.stream().anyMatch(d -> class_2960.method_60655("aspenclient", "round_3_outline")
                .equals(d.sprite()) && d.x() == 2 && d.y() == 2 && d.x2() == 48 && d.y2() == 20));

        // Grab at (10, 10), drop with the left edge at 190: the centre (211) snaps to 213.
        editor.method_25402(new class_11909(10, 10, 0), false);
        // Deltas of 186 and 176 equal the move from (10, 10) to (196, 186).
        editor.method_25403(new class_11909(196, 186, 0), 186, 176);
        g = GameHost.screenFrame(196, 186);
        // The guide is a 1 px fill at x 213, the middle of the 427-wide GUI, running the full 240
        // px height.
        assertTrue(g.draws.stream().anyMatch(d -> d.kind().equals("fill") && d.x() == 213 && d.y() == 0
                && d.x2() == 214 && d.y2() == 240), "vertical guide");
        editor.method_25406(new class_11909(196, 186, 0));
        // On release the nearest anchor is stored. The chip's bottom is 4 + 176 + 14 = 194, which
        // is 46 above 240, so offsetY is -46. The snapped centre gives offsetX 0.
        assertEquals(HudLayout.Anchor.BOTTOM_CENTER, fps.anchor.get());
        assertEquals(0.0, fps.offsetX.get());
        assertEquals(-46.0, fps.offsetY.get());

        GameHost.key(GLFW.GLFW_KEY_ESCAPE, 0);
        // Escape returns to the ClickGuiScreen the editor was opened from.
        assertSame(gui, mc.field_1755);
        mc.method_1507(null);
        // On the live HUD the chip's left edge is 213 - 21 = 192. The label sits 4 px in from
        // that, at 196.
        assertEquals(196, TestGame.text(GameHost.hudFrame(), "FPS").x());
        fps.resetPosition();
    }

    @Test
    void keysWheelResetsSnapToggleAndDone() {
        ClickGuiScreen gui = new ClickGuiScreen(null, mod);
        mc.method_1507(new HudEditorScreen(gui, mod));
        GameHost.click(10, 10, 0);
        // Shift+Right moves 10 px and Down moves 1, so the offsets go from (4, 4) to (14, 5).
        GameHost.key(GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_MOD_SHIFT);
        GameHost.key(GLFW.GLFW_KEY_DOWN, 0);
        assertEquals(14.0, fps.offsetX.get());
        assertEquals(5.0, fps.offsetY.get());
        // One wheel notch adds 0.05 to the scale and leaves the offsets alone.
        GameHost.scroll(20, 12, 1);
        assertEquals(1.05, fps.scale.get(), 1e-9);
        assertEquals(14.0, fps.offsetX.get());
        GameHost.key(GLFW.GLFW_KEY_DELETE, 0);
        // Delete returns offsetX to its default of 4.
        assertEquals(4.0, fps.offsetX.get());
        fps.scale.reset();

        PingWidget ping = mod.modules().get(PingWidget.class);
        GameHost.click(10, 26, 0);
        GameHost.key(GLFW.GLFW_KEY_DOWN, 0);
        // The ping chip is right-clicked 1 px lower than where it was selected, following the Down
        // nudge. The right-click resets its position.
        GameHost.click(10, 27, 1);
        assertTrue(ping.atDefaultPosition(), "right-click resets");

        press("Snap: on");
        GameHost.drag(10, 10, 196, 186, 0);
        // With snapping off, the chip centre 211 is kept as dropped. 211 - 213 = -2.
        assertEquals(-2.0, fps.offsetX.get(), "no snap");
        press("Snap: off");

        press("Reset layout");
        // The reset needs a second click while the button reads "Click again to reset".
        press("Click again to reset");
        assertTrue(fps.atDefaultPosition());
        // Dragging 146 px right puts the centre at 171, which is -42 from 213.
        GameHost.drag(10, 10, 156, 10, 0);
        press("Reset layout");
        // After 4000 ms the armed reset has lapsed, so the next click only arms it again and the
        // -42 offset stays.
        class_156.advance(4000);
        press("Reset layout");
        assertEquals(-42.0, fps.offsetX.get(), "armed click expired");

        press("Done");
        assertSame(gui, mc.field_1755);
        fps.resetPosition();
    }

    /** The empty main-hand slot of Held items on the live HUD. */
    private static class_332.Draw mainHand() {
        class_2960 sword = class_2960.method_60656("container/slot/sword");
        return GameHost.hudFrame().draws.stream().filter(d -> sword.equals(d.sprite())).findFirst().orElseThrow();
    }

    @Test
    void nudgeFromTheShiftedDefaultMovesOnePixel() {
        HeldItemsWidget held = mod.modules().get(HeldItemsWidget.class);
        held.setEnabled(true);
        var indicator = mc.field_1690.method_42565();
        class_4061 was = indicator.method_41753();
        indicator.method_41748(class_4061.field_18153);   // on the hotbar: Held items moves aside 29 px
        class_332.Draw slot = mainHand();
        // With the indicator on the hotbar, the default position of the main-hand slot is drawn at
        // x 340.
        assertEquals(340, slot.x());
        mc.method_1507(new HudEditorScreen(new ClickGuiScreen(null, mod), mod));
        GameHost.click(slot.x() + 2, slot.y() + 2, 0);
        // A single Right nudge moves the slot to 341. The nudge starts from where the strip is
        // actually drawn.
        GameHost.key(GLFW.GLFW_KEY_RIGHT, 0);
        mc.method_1507(null);
        assertEquals(341, mainHand().x());
        // The indicator, position and enabled state are put back for the other tests that share
        // this client.
        indicator.method_41748(was);
        held.resetPosition();
        held.setEnabled(false);
    }
}
