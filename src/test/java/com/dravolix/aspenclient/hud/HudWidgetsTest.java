/*
 * Renders whole HUD frames through the test host and checks that each widget's text, sprites,
 * items and fills land at exact GUI coordinates, with the expected colours. One client, started
 * once in start, is shared by every test. A test that changes player state, settings, held keys or
 * the open screen restores it, mostly right after taking its frame and before asserting, so a
 * failed assertion leaves nothing behind. Each frame is a class_332 whose draws list is searched
 * by at, for a text at a point, or by find, for any predicate.
 */
package com.dravolix.aspenclient.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.combat.ComboWidget;
import com.dravolix.aspenclient.module.hud.*;
import com.dravolix.aspenclient.module.performance.EntityCountWidget;
import com.dravolix.aspenclient.module.performance.MemoryWidget;
import com.dravolix.aspenclient.service.NotificationService;
import com.mojang.authlib.GameProfile;

import host.GameHost;

import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Each widget drawn by a HUD frame at its anchor and offset (GUI 427 x 240). */
class HudWidgetsTest {
    /**
     * Static, so JUnit makes one directory for the whole class, matching the single TestGame.start
     * in start.
     */
    @TempDir
    static Path dir;
    static AspenClient mod;
    static class_310 mc;

    @BeforeAll
    static void start() {
        // Vanilla's sidebar (InGameHud.method_1757): its fill goes through what GuiScoreboardMixin's
        // wrap calls, scoreboard().capture(...), then the fill itself.
        HudElementRegistry.replaceElement(VanillaHudElements.SCOREBOARD, vanilla -> (g, t) -> {
            vanilla.render(g, t);
            AspenClient.get().scoreboard().capture(340, 100, 420, 160);
            g.method_25294(340, 100, 420, 160, 0x66000000);
        });
        mod = TestGame.start(dir);
        mc = GameHost.client();
    }

    /**
     * Looks the module up in the shared registry and enables it. Nothing turns it off again, so it
     * stays on for tests that run later. Returning the module lets a caller set a setting in the
     * same expression.
     */
    private static <M extends Module> M on(Class<M> type) {
        M m = mod.modules().get(type);
        m.setEnabled(true);
        return m;
    }

    /** The text draw at (x, y) with this text. */
    private static class_332.Draw at(class_332 g, String text, float x, float y) {
        return find(g, d -> text.equals(d.text()) && Math.abs(d.x() - x) < 0.01 && Math.abs(d.y() - y) < 0.01,
                text + " at " + x + "," + y);
    }

    /**
     * Returns the first matching draw in draw order. With no match it throws an AssertionError
     * listing every draw as kind, text and position, which shows where the widget actually went.
     */
    private static class_332.Draw find(class_332 g, Predicate<class_332.Draw> p, String what) {
        return g.draws.stream().filter(p).findFirst().orElseThrow(() -> new AssertionError(what + " not in "
                + g.draws.stream().map(d -> d.kind() + " " + d.text() + "@" + d.x() + "," + d.y()).toList()));
    }

    @Test
    void fpsTopLeft() {
        // There is no on call here, yet the FPS widget draws, with its label at x 8 and the value
        // at x 30 on the same row.
        mc.currentFps = 144;
        class_332 g = GameHost.hudFrame();
        at(g, "FPS", 8, 7);
        at(g, "144", 30, 7);
    }

    @Test
    void pingFromPlayerListThenMeasuredPong() {
        // A fresh handler whose player list holds an entry for the local player's UUID, so the
        // first frame can only take its 120 ms from that entry.
        class_634 net = new class_634();
        mc.networkHandler = net;
        class_640 entry = new class_640(new GameProfile(mc.field_1724.method_5667(), "me"));
        entry.latency = 120;
        net.addPlayerListEntry(entry);
        assertEquals(0xFFF2CC60, at(GameHost.hudFrame(), "120 ms", 36, 23).colour());

        // The first packet sent after this tick is taken as the ping request. Its startTime is
        // echoed back 40 ms later, so the measured 40 ms replaces the list value and changes the
        // colour.
        GameHost.tick();
        class_2935 ping = (class_2935) net.sentPackets.get(0);
        class_156.advance(40);
        // What ClientPacketListenerMixin's pong handler calls with the echoed time.
        mod.pingMonitor().onPong(new class_2923(ping.startTime()).comp_2201());
        assertEquals(0xFF7EE787, at(GameHost.hudFrame(), "40 ms", 36, 23).colour());
    }

    @Test
    void coordinatesFlooredAndDirection() {
        on(CoordinatesWidget.class);
        on(DirectionWidget.class);
        // Coordinates are floored, not rounded: -12.3 becomes -13 and 5.9 becomes 5, joined by two
        // spaces; a yaw of 90 reads as W and -X.
        mc.field_1724.setPos(-12.3, 70.0, 5.9);
        mc.field_1724.yaw = 90;
        class_332 g = GameHost.hudFrame();
        at(g, "-13  70  5", 30, 39);
        at(g, "W  -X", 48, 55);
    }

    @Test
    void cpsAndKeystrokes() {
        // Three presses of button 0 and one of button 1, each followed by a release, give the 3 |
        // 1 reading.
        for (int b : new int[] {0, 0, 0, 1}) {
            // What MouseHandlerMixin's button hook calls.
            mod.mouseInput().onButton(1L, b, GLFW.GLFW_PRESS);
            mod.mouseInput().onButton(1L, b, GLFW.GLFW_RELEASE);
        }
        // Held only for this frame and released right after it, so later tests see the key up.
        mc.field_1690.field_1894.pressed = true;
        class_156.advance(100);
        class_332 g = GameHost.hudFrame();
        mc.field_1690.field_1894.pressed = false;
        at(g, "3 | 1", 30, 71);
        // Keystrokes at bottom right: 58 x 69 at (365, 167); W held, A idle.
        assertEquals(mod.theme().onAccent(), at(g, "W", 391, 172).colour());
        // The box 58 x 69 at (365, 167) ends at (423, 236), 4 px in from the right and bottom of
        // the 427 x 240 GUI. The held W takes the on-accent colour over an accent sprite at the
        // box's top, while the idle A keeps the default text colour.
        assertEquals(HudWidget.DEFAULT_TEXT, at(g, "A", 371, 192).colour());
        assertEquals(mod.theme().accent(), find(g, d -> d.kind().equals("sprite") && d.x() == 385 && d.y() == 167,
                "W key").colour());
        // The left-button caption sits in the lower part of the box, below y 207, and repeats the
        // three clicks as 3 CPS.
        find(g, d -> "3 CPS".equals(d.text()) && d.y() > 207, "LMB caption");
    }

    @Test
    void armourWithDurabilityLabels() {
        // PERCENT shows the durability left: the helmet, 70 of 100 damaged, shows 30%, and the
        // chest, 20 of 200 damaged, shows 90%.
        on(ArmourWidget.class).durabilityText.set(SlotBar.DurabilityText.PERCENT);
        class_1799 helmet = new class_1799(class_1802.field_8805);
        helmet.maxDamage = 100;
        helmet.damage = 70;
        class_1799 chest = new class_1799(class_1802.field_8058);
        chest.maxDamage = 200;
        chest.damage = 20;
        mc.field_1724.equipment.put(class_1304.field_6169, helmet);
        mc.field_1724.equipment.put(class_1304.field_6174, chest);
        class_332 g = GameHost.hudFrame();
        // Cleared straight after the frame so later tests draw an unarmoured player.
        mc.field_1724.equipment.clear();
        // 82 x 30 strip at (36, 210): labels 0.8x centred over their slot, items 8 px lower.
        assertEquals(0xFFF2CC60, at(g, "30%", 39.8f, 210).colour());
        assertEquals(0xFF7EE787, at(g, "90%", 59.8f, 210).colour());
        // The chest item sits at x 59, and the empty leggings slot, drawn as its placeholder
        // sprite, is one 20 px slot further at x 79.
        find(g, d -> d.kind().equals("item") && d.stack() == chest && d.x() == 59 && d.y() == 221, "chest");
        find(g, d -> class_2960.method_60656("container/slot/leggings").equals(d.sprite()) && d.x() == 79,
                "empty leggings");
    }

    @Test
    void heldItemsMoveAsideForOffhandSlot() {
        on(HeldItemsWidget.class);
        class_1799 sword = new class_1799(class_1802.field_8802);
        mc.field_1724.mainHandStack = sword;
        class_332 g = GameHost.hudFrame();
        // Right-handed with an empty offhand, the main hand is at (311, 221) and the shield
        // placeholder sprite is beside it at x 331.
        find(g, d -> d.stack() == sword && d.x() == 311 && d.y() == 221, "main hand");
        find(g, d -> class_2960.method_60656("container/slot/shield").equals(d.sprite()) && d.x() == 331,
                "empty offhand");
        // Left-handed with an offhand item: vanilla's offhand slot is on the right, so shift 29.
        mc.field_1724.offHandStack = new class_1799(class_1802.field_8255);
        mc.field_1724.mainArm = class_1306.field_6182;
        g = GameHost.hudFrame();
        // Arm and offhand are restored before the assertion, so a failure cannot leak the
        // left-handed state; the shifted main hand is at 311 + 29 = 340.
        mc.field_1724.mainArm = class_1306.field_6183;
        mc.field_1724.offHandStack = class_1799.field_8037;
        find(g, d -> d.stack() == sword && d.x() == 340, "shifted main hand");
    }

    @Test
    void potionsRowsAndVanillaRowHidden() {
        PotionsWidget potions = mod.modules().get(PotionsWidget.class);
        class_2960 icon = class_2960.method_60656("speed");
        // The widget takes its icon from EFFECT_SPRITES, so one is registered for the effect
        // first.
        class_329.EFFECT_SPRITES.put(class_1294.field_5904, icon);
        // 1800 ticks at 20 per second read as 1:30, and amplifier 1 reads as level II.
        mc.field_1724.addStatusEffect(new class_1293(class_1294.field_5904, 1800, 1));
        // VANILLA_DRAWN reports the vanilla elements drawn since it was last cleared, so it is
        // cleared right before each frame under test.
        HudElementRegistry.VANILLA_DRAWN.clear();
        class_332 g = GameHost.hudFrame();
        // With hideVanilla off, the vanilla effects row is still drawn alongside the widget.
        assertTrue(HudElementRegistry.VANILLA_DRAWN.contains(VanillaHudElements.STATUS_EFFECTS));
        // 126 x 9 content in a chip centred on the left edge: (4, 113), content at (8, 116).
        find(g, d -> icon.equals(d.sprite()) && d.x() == 8 && d.y() == 116, "icon");
        assertEquals(0xFF44AACC, at(g, "Effect 5904 II", 20, 117).colour());
        at(g, "1:30", 110, 117);

        // Turning hideVanilla on must drop only the vanilla effects element; the sidebar, another
        // vanilla element, keeps drawing.
        potions.hideVanilla.set(true);
        HudElementRegistry.VANILLA_DRAWN.clear();
        GameHost.hudFrame();
        potions.hideVanilla.set(false);
        // The setting and the effect are reset before asserting.
        mc.field_1724.statusEffects.clear();
        assertFalse(HudElementRegistry.VANILLA_DRAWN.contains(VanillaHudElements.STATUS_EFFECTS));
        assertTrue(HudElementRegistry.VANILLA_DRAWN.contains(VanillaHudElements.SCOREBOARD));
    }

    @Test
    void scoreboardSidebarScaledThenMoved() {
        ScoreboardWidget board = mod.scoreboard();
        // Unscaled, the sidebar fill stays where the start hook drew it, at (340, 100).
        find(GameHost.hudFrame(), d -> d.kind().equals("fill") && d.x() == 340 && d.y() == 100, "sidebar");
        // Half size keeps the right edge and vertical centre of the measured 80 x 60 sidebar.
        board.scale.set(0.5);
        // The width of 80 halves to 40 from the right edge 420, giving x 380 to 420. The height of
        // 60 halves to 30 about the centre 130, giving y 115 to 145.
        find(GameHost.hudFrame(), d -> d.kind().equals("fill") && d.x() == 380 && d.y() == 115
                && d.x2() == 420 && d.y2() == 145, "scaled sidebar");
        // Anchored top left with offsets 10 and 10, the still half-size sidebar spans (10, 10) to
        // (50, 40).
        board.anchor.set(HudLayout.Anchor.TOP_LEFT);
        board.offsetX.set(10.0);
        board.offsetY.set(10.0);
        class_332 g = GameHost.hudFrame();
        // Position and scale go back to their defaults before asserting, so later frames draw the
        // sidebar unmoved.
        board.resetPosition();
        board.scale.reset();
        find(g, d -> d.kind().equals("fill") && d.x() == 10 && d.y() == 10 && d.x2() == 50 && d.y2() == 40,
                "moved sidebar");
    }

    @Test
    void notificationsToastsStatusAndOverScreens() {
        AutoclickerModule clicker = mod.modules().get(AutoclickerModule.class);
        // acknowledged is set before enabling, and the armed module then shows a status line
        // together with the toasts.
        clicker.acknowledged.set(true);
        clicker.setEnabled(true);
        mod.notifications().post("Saved", NotificationService.Kind.INFO);
        class_156.advance(200);
        class_332 g = GameHost.hudFrame();
        // Right-aligned to the top-right anchor's inner edge, status line first.
        class_332.Draw status = find(g, d -> d.text() != null && d.text().startsWith("Autoclicker armed"), "status");
        // 423 is 4 px in from the 427 right edge; the status line and the toast both end there.
        assertEquals(54, status.y());
        assertEquals(423, status.x2());
        assertEquals(423, TestGame.text(g, "Saved").x2());
        assertNotNull(TestGame.text(g, "FPS"));

        // Over an ordinary screen the toast leaves the HUD frame and is drawn in the screen frame
        // instead.
        mc.method_1507(new class_437(class_2561.method_43470("menu")) {});
        assertNull(TestGame.text(GameHost.hudFrame(), "Saved"));
        assertNotNull(TestGame.text(GameHost.screenFrame(0, 0), "Saved"));
        mc.method_1507(new class_408());             // chat: drawn under it by the HUD layer only
        // Counting over both frames proves the toast is drawn once, not twice.
        assertEquals(1, Stream.of(GameHost.hudFrame(), GameHost.screenFrame(0, 0))
                .flatMap(f -> TestGame.texts(f).stream()).filter("Saved"::equals).count());
        mc.method_1507(null);

        // 2600 more ms puts the toast 2800 ms after it was posted, and the frame no longer draws
        // it.
        class_156.advance(2600);
        mc.field_1690.field_1842 = true;             // F1 hides the FPS, not the armed autoclicker
        g = GameHost.hudFrame();
        mc.field_1690.field_1842 = false;
        // Disabled after the frame so later tests have no status line.
        clicker.setEnabled(false);
        assertNull(TestGame.text(g, "Saved"));
        assertNull(TestGame.text(g, "FPS"));
        assertTrue(TestGame.texts(g).stream().anyMatch(t -> t.startsWith("Autoclicker armed")));
    }

    @Test
    void sprintState() {
        on(SprintWidget.class);
        // Actual sprinting is shown as Sprinting in the accent colour.
        mc.field_1724.sprinting = true;
        assertEquals(mod.theme().accent(), at(GameHost.hudFrame(), "Sprinting", 48, 87).colour());
        mc.field_1724.sprinting = false;
        // With the option from method_42450 on and field_1867 held, the widget reads Toggled. Both
        // are undone right after that frame, and the next frame reads Off.
        mc.field_1690.method_42450().method_41748(true);
        mc.field_1690.field_1867.pressed = true;
        class_332 g = GameHost.hudFrame();
        mc.field_1690.field_1867.pressed = false;
        mc.field_1690.method_42450().method_41748(false);
        at(g, "Toggled", 48, 87);
        at(GameHost.hudFrame(), "Off", 48, 87);
    }

    @Test
    void comboCountsConfirmedHitsAndTimesOut() {
        on(ComboWidget.class);
        // The mob joins the current world so it can be attacked; before any hit, no COMBO is
        // drawn.
        class_1308 mob = new class_1308();
        mc.field_1687.addEntity(mob);
        assertNull(TestGame.text(GameHost.hudFrame(), "COMBO"));
        for (int i = 0; i < 3; i++) {
            // Each attack lands with field_6235 at 0 and is followed by a tick that sees it at 10,
            // which the test name calls a confirmed hit. The hits are 500 ms apart.
            mob.field_6235 = 0;
            GameHost.attack(mob);
            mob.field_6235 = 10;
            GameHost.tick();
            class_156.advance(500);
        }
        class_332 g = GameHost.hudFrame();
        // Three confirmed hits give the count 3, in the accent colour, after the COMBO label.
        at(g, "COMBO", 193, 146);
        assertEquals(mod.theme().accent(), at(g, "3", 227, 146).colour());
        // The last hit is now 500 + 2600 = 3100 ms old, and the combo is gone.
        class_156.advance(2600);
        assertNull(TestGame.text(GameHost.hudFrame(), "COMBO"));
    }

    @Test
    void memoryAndEntityCount() {
        on(MemoryWidget.class);
        on(EntityCountWidget.class);
        // A new world holding the player and three mobs, so the entity count reads 4; it replaces
        // the current world for the rest of the run.
        class_638 world = new class_638();
        world.addEntity(mc.field_1724);
        for (int i = 0; i < 3; i++) world.addEntity(new class_1308());
        mc.field_1687 = world;
        class_332 g = GameHost.hudFrame();
        // maxMemory in bytes shifted right by 20 gives whole MB, matching the widget's
        // denominator. Used memory and percent vary, so the pattern leaves them open.
        long max = Runtime.getRuntime().maxMemory() >> 20;
        class_332.Draw mem = find(g, d -> d.text() != null && d.text().matches("\\d+ / " + max + " MB  \\d+%"),
                "memory");
        // Right-aligned to end at x 419, on the row at y 47, with the ENTITIES row below it.
        assertEquals(419, mem.x2());
        assertEquals(47, mem.y());
        at(g, "ENTITIES", 361, 63);
        at(g, "4", 413, 63);
    }
}
