/*
 * Pins down numeric rules of the HUD code, with the client started once for the class at 60 FPS.
 * Several tests call pure helpers directly, such as layout, snapping and SlotBar. Others render a
 * HUD frame and search its recorded draws. Each test resets any widget value it changed, because
 * the client is shared. The ping and notification tests create their own instances and drive them
 * with times taken from, or advanced on, the shared clock.
 */
package com.dravolix.aspenclient.hud;

import static com.dravolix.aspenclient.hud.HudLayout.Anchor.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.module.hud.ArmourWidget;
import com.dravolix.aspenclient.module.hud.FpsWidget;
import com.dravolix.aspenclient.service.NotificationService;
import com.dravolix.aspenclient.service.PingMonitor;

import host.GameHost;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the HUD jobs rest on: layout, scale, text widgets, slot strips, ping and notification timing. */
class HudRulesTest {
    @TempDir
    static Path dir;
    static AspenClient mod;
    static class_310 mc;

    @BeforeAll
    static void start() {
        mod = TestGame.start(dir);
        mc = GameHost.client();
        mc.currentFps = 60;
    }

    /**
     * Matches on exact float x and y together with the draw kind, such as "sprite".
     */
    private static boolean drawn(class_332 g, String kind, float x, float y) {
        return g.draws.stream().anyMatch(d -> d.kind().equals(kind) && d.x() == x && d.y() == y);
    }

    @Test
    void layoutAnchorsClampAndInvert() {
        // TOP_RIGHT gives 300 - 50 - 4 = 246. CENTER gives (300 - 50) / 2 = 125. BOTTOM_CENTER y
        // gives 200 - 20 - 10 = 170.
        assertEquals(246, HudLayout.x(TOP_RIGHT, -4, 50, 300));
        assertEquals(125, HudLayout.x(CENTER, 0, 50, 300));
        assertEquals(170, HudLayout.y(BOTTOM_CENTER, -10, 20, 200));
        // Results are clamped to the range 0 to screen minus width, and a widget wider than the
        // screen is placed at 0.
        assertEquals(0, HudLayout.x(TOP_LEFT, -30, 50, 300));
        assertEquals(250, HudLayout.x(TOP_LEFT, 9999, 50, 300));
        assertEquals(0, HudLayout.x(BOTTOM_RIGHT, 0, 400, 300));
        for (HudLayout.Anchor a : HudLayout.Anchor.values()) {
            // offsetX and offsetY must invert x and y for every anchor. The odd sizes (301 wide,
            // 21 high) exercise centring that rounds.
            assertEquals(37, HudLayout.x(a, HudLayout.offsetX(a, 37, 50, 301), 50, 301), a.name());
            assertEquals(41, HudLayout.y(a, HudLayout.offsetY(a, 41, 21, 200), 21, 200), a.name());
        }
        // x 99 of 300 counts as left while x 100 counts as centre. x 200 counts as right, and y
        // 299 counts as bottom.
        assertEquals(TOP_LEFT, HudLayout.Anchor.nearest(99, 0, 300, 300));
        assertEquals(BOTTOM_CENTER, HudLayout.Anchor.nearest(100, 299, 300, 300));
        assertEquals(MIDDLE_RIGHT, HudLayout.Anchor.nearest(200, 150, 300, 300));
    }

    @Test
    void snapTakesEdgesOrCentreWithinThreshold() {
        // guide receives the target that was snapped to, or Integer.MIN_VALUE when nothing snaps.
        int[] guide = new int[1];
        int[] targets = {4, 150, 296};
        assertEquals(276, HudLayout.snap(274, 20, targets, 3, 4, guide)); // right edge 294 -> 296
        assertEquals(296, guide[0]);
        assertEquals(4, HudLayout.snap(8, 20, targets, 3, 4, guide)); // distance 4 still snaps
        // The left edge is 5 from 4, beyond the threshold of 4, so the position stays at 9 and the
        // guide is cleared.
        assertEquals(9, HudLayout.snap(9, 20, targets, 3, 4, guide));
        assertEquals(Integer.MIN_VALUE, guide[0]);
        // The centre 152 is within 2 of 150, but the fourth argument of 1 limits the search to the
        // target 4.
        assertEquals(142, HudLayout.snap(142, 20, targets, 1, 4, guide)); // only the first target counts
    }

    @Test
    void scaledWidgetGrowsFromItsAnchorWithItsChip() {
        FpsWidget fps = mod.modules().get(FpsWidget.class);
        fps.scale.set(2.0);
        fps.anchor.set(TOP_RIGHT);
        fps.offsetX.set(-4.0);
        class_332 g = GameHost.hudFrame();
        // The frame is already recorded, so the values are reset before any assertion can fail and
        // leave a scaled widget to the other tests.
        fps.scale.reset();
        fps.resetPosition();
        // 42 x 14 chip doubled, right edge 4 px in: (339, 4) to (423, 32); padding doubled too.
        assertTrue(g.draws.stream().anyMatch(d -> class_2960.method_60655("aspenclient", "round_3").equals(d.sprite())
                && d.x() == 339 && d.y() == 4 && d.x2() == 423 && d.y2() == 32));
        class_332.Draw label = TestGame.text(g, "FPS");
        // The label starts 8 px in from the chip's left edge (339) and 6 px down from its top (4),
        // and spans 347 to 383.
        assertEquals(347, label.x());
        assertEquals(10, label.y());
        assertEquals(383, label.x2());
    }

    @Test
    void textWidgetWithoutLabelOrBackground() {
        FpsWidget fps = mod.modules().get(FpsWidget.class);
        fps.showLabel.set(false);
        fps.background.set(false);
        class_332 g = GameHost.hudFrame();
        // The width is read before the reset, so it is the width without a label.
        int width = mod.hud().width(fps);
        fps.showLabel.reset();
        fps.background.reset();
        assertNull(TestGame.text(g, "FPS"));
        class_332.Draw value = TestGame.text(g, "60");
        // The value sits at x 8, still 4 px in from the widget's x of 4, even with no background.
        assertEquals(8, value.x());
        // Without a background the text is drawn with a shadow.
        assertTrue(value.shadow());
        assertFalse(drawn(g, "sprite", 4, 4));
        assertEquals(20, width);
    }

    @Test
    void hiddenHudDrawsOnlyOptedInWidgetsThatWouldDraw() throws Exception {
        // This anonymous widget opts in to hidden-HUD rendering and has 10 x 10 content. It starts
        // disabled.
        HudWidget optIn = new HudWidget(Module.builder("hud.opt_in", ModuleCategory.HUD), TOP_LEFT, 0, 0) {
            @Override public int contentWidth(HudContext ctx) { return 10; }
            @Override public int contentHeight(HudContext ctx) { return 10; }
            @Override public void renderContent(class_332 g, HudContext ctx) { }
            @Override public boolean renderWhenHudHidden(HudContext ctx) { return true; }
        };
        HudRenderer hud = new HudRenderer(List.of(optIn), List.of(), mod.hud().context());
        // renderLayer is private, so it is reached by reflection. Its second argument is passed as
        // null.
        Method layer = HudRenderer.class.getDeclaredMethod("renderLayer", class_332.class, class_9779.class);
        layer.setAccessible(true);
        mc.field_1690.field_1842 = true;
        layer.invoke(hud, new class_332(420, 240), null);
        int disabled = hud.lastLayerDrawn();
        optIn.setEnabled(true);
        layer.invoke(hud, new class_332(420, 240), null);
        // Cleared before the assertions, so a failing assertion cannot leave the flag set for
        // other tests.
        mc.field_1690.field_1842 = false;
        // A disabled widget is never drawn, even when it opts in. Once enabled it is the one
        // widget drawn.
        assertEquals(0, disabled);
        assertEquals(1, hud.lastLayerDrawn());
    }

    @Test
    void armourMovesAsideForOffhandOnlyAtDefault() {
        ArmourWidget armour = mod.modules().get(ArmourWidget.class);
        mc.field_1724.offHandStack = new class_1799(class_1802.field_8255);
        // With an item in the offhand, the strip's default position is shifted. The expected x is
        // written as 36 - 29 + 3 = 10, at y 221.
        boolean shifted = drawn(GameHost.hudFrame(), "sprite", 36 - 29 + 3, 221);
        armour.offsetY.set(-1.0);
        // After a manual offsetY of -1 the strip is at (39, 220). It has left its default, so the
        // offhand shift no longer applies.
        boolean moved = drawn(GameHost.hudFrame(), "sprite", 39, 220);
        armour.resetPosition();
        mc.field_1724.offHandStack = class_1799.field_8037;
        assertTrue(shifted, "right-handed offhand slot on the left");
        assertTrue(moved, "a moved strip keeps its own place");
    }

    @Test
    void slotBarLabelsAndColourBands() {
        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.maxDamage = 250;
        sword.damage = 100;
        // With maxDamage 250 and damage 100, 150 remain, and 150 / 250 is 60%.
        assertEquals("150", SlotBar.durabilityLabel(sword, SlotBar.DurabilityText.REMAINING));
        assertEquals("60%", SlotBar.durabilityLabel(sword, SlotBar.DurabilityText.PERCENT));
        // NONE, the item given no maxDamage here, and the empty stack all produce an empty label.
        assertEquals("", SlotBar.durabilityLabel(sword, SlotBar.DurabilityText.NONE));
        assertEquals("", SlotBar.durabilityLabel(new class_1799(class_1802.field_8255), SlotBar.DurabilityText.PERCENT));
        assertEquals("", SlotBar.durabilityLabel(class_1799.field_8037, SlotBar.DurabilityText.PERCENT));
        sword.damage = 125;
        // Damage 125 leaves 50% and gives 0xFFF2CC60. Damage 200 leaves 20% and gives 0xFFFF6B6B.
        assertEquals(0xFFF2CC60, SlotBar.durabilityColour(sword));
        sword.damage = 200;
        assertEquals(0xFFFF6B6B, SlotBar.durabilityColour(sword));
        assertEquals(HudWidget.DEFAULT_TEXT, SlotBar.durabilityColour(new class_1799(class_1802.field_8255)));
        assertEquals(30, SlotBar.height(SlotBar.DurabilityText.PERCENT));
    }

    @Test
    void pingMonitorIntervalWindowRangeAndStaleness() {
        PingMonitor ping = new PingMonitor();
        class_310 client = new class_310();
        client.networkHandler = new class_634();
        client.field_1724 = new class_746();
        // 41 connected ticks send 3 pings, which fits one every 20 ticks starting on the first.
        // The disconnected tick sends nothing.
        for (int i = 0; i < 41; i++) ping.tick(client, true);
        ping.tick(client, false);
        assertEquals(3, client.networkHandler.sentPackets.size());

        long now = class_156.method_658();
        // Pongs 100 and 300 ms old count. One 10 ms in the future and one 61 s old are ignored,
        // leaving a reading of 200.
        ping.onPong(now - 100);
        ping.onPong(now - 300);
        ping.onPong(now + 10);
        ping.onPong(now - 61_000);
        assertEquals(200, ping.latency());
        // After five pongs 50 ms old the reading is 50, so the earlier samples no longer count.
        for (int i = 0; i < 5; i++) ping.onPong(now - 50);
        assertEquals(50, ping.latency());
        // The reading holds for exactly 5000 ms after the last pong and becomes -1 one millisecond
        // later.
        class_156.advance(5000);
        assertEquals(50, ping.latency());
        class_156.advance(1);
        assertEquals(-1, ping.latency());

        ping.onPong(class_156.method_658() - 10);
        // Once the network handler is gone, the next tick clears the reading, even though a fresh
        // pong has just arrived.
        client.networkHandler = null;
        ping.tick(client, true);
        assertEquals(-1, ping.latency());
    }

    @Test
    void notificationsRefireCapFadeAndExpiry() {
        NotificationService n = new NotificationService();
        long t0 = class_156.method_658();
        n.post("a", NotificationService.Kind.INFO);
        // Posting the same text while it is still showing does not add a second entry.
        n.post("a", NotificationService.Kind.INFO);
        assertEquals(1, n.size());
        // Five distinct posts leave four active: the oldest, "a", is dropped.
        for (String s : List.of("b", "c", "d", "e")) n.post(s, NotificationService.Kind.INFO);
        List<String> seen = new ArrayList<>();
        n.forEachActive(t0, e -> seen.add(e.text()));
        assertEquals(List.of("b", "c", "d", "e"), seen);

        n.clear();
        n.post("stop", NotificationService.Kind.SAFETY, 1000);
        // The 1000 ms safety notice reads alpha 0.5 both at 90 ms and at 910 ms.
        n.forEachActive(t0 + 90, e -> assertEquals(0.5f, e.alpha(t0 + 90), 1e-6));
        n.forEachActive(t0 + 910, e -> assertEquals(0.5f, e.alpha(t0 + 910), 1e-6));
        // hasSafety is true up to 1000 ms inclusive and false from 1001.
        assertTrue(n.hasSafety(t0 + 1000));
        assertFalse(n.hasSafety(t0 + 1001));
        // Past expiry the callback never runs and the entry is gone, so size is 0.
        n.forEachActive(t0 + 1001, e -> seen.add("late"));
        assertEquals(0, n.size());
        assertFalse(seen.contains("late"));
    }
}
