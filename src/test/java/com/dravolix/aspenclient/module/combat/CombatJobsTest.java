/*
 * Drives the combat modules end to end through the shared test game. HUD frames come from
 * `GameHost.hudFrame()` and are read back as recorded fill and sprite draws; world drawing goes
 * through `AFTER_ENTITIES` into a recording vertex provider. Each test gets a new world and player
 * from instance fields, which `@BeforeEach` installs into the shared client with every combat
 * module disabled, so nothing one test enables draws into another test's frames. The static
 * helpers turn recorded draws into strings, bounds or glyph rows, and `CombatRulesTest` reuses
 * them.
 */
package com.dravolix.aspenclient.module.combat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;

import host.GameHost;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10707;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_156;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The combat jobs, on a 854 x 480 framebuffer at GUI scale 2: centre (427, 240). */
public class CombatJobsTest {
    @TempDir
    static Path dir;
    static AspenClient mod;
    /**
     * Instance fields, so every test method gets its own world and player while sharing the one
     * client.
     */
    final class_310 mc = GameHost.client();
    final class_638 world = new class_638();
    final class_746 player = new class_746();

    /** A hostile mob. */
    static class Zombie extends class_1308 implements class_1569 {
    }

    @BeforeAll
    static void start() {
        mod = TestGame.start(dir);
    }

    @BeforeEach
    void freshWorld() {
        player.setPos(0.5, 64, 0.5);
        world.addEntity(player);
        mc.field_1687 = world;
        mc.field_1724 = player;
        // Clears the crosshair target any earlier test left behind.
        mc.field_1765 = null;
        mc.field_1690.perspective = class_5498.FIRST_PERSON;
        // Disables every combat module so only the ones a test turns on itself are drawn.
        mod.modules().byCategory(ModuleCategory.COMBAT).forEach(m -> m.setEnabled(false));
    }

    @Test
    void crosshairReplacesVanillasWithItsShapeReachColourAttackBarAndCardPreview() {
        CrosshairModule crosshair = mod.modules().get(CrosshairModule.class);
        crosshair.setEnabled(true);
        crosshair.colour.set(0xFF13579B);
        crosshair.reachColour.set(0xFFB01020);
        // Empties the record of vanilla HUD elements drawn, so the check below sees only this
        // frame.
        HudElementRegistry.VANILLA_DRAWN.clear();
        // Default cross: arms 6 long, 2 thick, 3 from the centre, in framebuffer pixels.
        List<String> arms = List.of("417,239 6x2", "431,239 6x2", "426,244 2x6", "426,230 2x6");
        assertEquals(arms, fills(GameHost.hudFrame(), 0xFF13579B));
        // While the module is enabled, vanilla's crosshair is not drawn.
        assertFalse(HudElementRegistry.VANILLA_DRAWN.contains(VanillaHudElements.CROSSHAIR));
        mc.field_1690.perspective = class_5498.THIRD_PERSON_BACK;   // none in third person
        assertTrue(fills(GameHost.hudFrame(), 0xFF13579B).isEmpty());
        mc.field_1690.perspective = class_5498.FIRST_PERSON;

        // A mob 2.5 blocks along +Z; the hit point at z 2.2 is its near face.
        class_1308 mob = add(new class_1308(), 0.5, 2.5);
        mc.field_1765 = new class_3966(mob, new class_243(0.5, 65, 2.2));
        player.attackCooldownProgress = 0.5f;
        // In reach, the arms take the reach colour; the attack bar follows in the same colour, 32
        // px wide centred on x 427, so it starts at 411, and a progress of 0.5 fills 16 px.
        List<String> inReach = fills(GameHost.hudFrame(), 0xFFB01020);
        assertEquals(arms, inReach.subList(0, 4));
        assertEquals(List.of("411,257 16x2"), inReach.subList(4, inReach.size()));   // half of a 32 px bar

        crosshair.setEnabled(false);
        assertTrue(fills(GameHost.hudFrame(), 0xFFB01020).isEmpty());
        // Turning the module off gives the crosshair back to vanilla.
        assertTrue(HudElementRegistry.VANILLA_DRAWN.contains(VanillaHudElements.CROSSHAIR));

        // The module's card in the click GUI, found by id and expanded: the cross centred in the preview band.
        mod.clientModule().animations.set(false);
        mc.method_1507(new ClickGuiScreen(null, mod));
        GameHost.type("combat.crosshair");
        // This first frame lays out the filtered list so the click below lands on the card.
        GameHost.screenFrame(0, 0);
        GameHost.click(150, 70, 0);
        // `box` uses on-screen coordinates after the pose, unlike `fills`, which reports the raw
        // ones.
        float[] box = box(GameHost.screenFrame(0, 0), 0xFF13579B);
        mc.method_1507(null);
        assertArrayEquals(new float[] {251, 111, 261, 121}, box);   // centre (256, 116) of the band at (134, 94) 245 x 44
    }

    @Test
    void hitboxesDrawAfterEntitiesWithFillReachHighlightAndLookDirection() {
        HitboxModule hitboxes = mod.modules().get(HitboxModule.class);
        hitboxes.setEnabled(true);
        hitboxes.fill.set(true);
        hitboxes.lookDirection.set(true);
        // Both hostile mobs, one in reach and one not, are boxed; the passive one is left out.
        add(new Zombie(), 0.5, 2.5);       // 1.7 blocks from the eye: in reach
        add(new Zombie(), 0.5, 8.5);       // out of reach
        add(new class_1308(), 2.5, 2.5);   // passive: not shown by default

        class_4597.Recording frame = renderWorld();
        // A box has 12 edges, which take 24 line vertices, so every 24 in these counts is one box;
        // the look lines add 2 vertices each.
        assertEquals(Map.of(0xFFFF4040, 24L, 0xFFFFFFFF, 24L, 0xFFFF0000, 48L, 0xFF3F7FFF, 4L),
                colours(frame.on(class_12249.method_76015())));
        assertEquals(Map.of(0x59FF4040, 24L, 0x33FF5555, 24L), colours(frame.on(class_12249.method_76023())));
        // Camera-relative (camera at the player's feet): the near box, then its eye-height look line.
        List<class_4597.Vertex> near = frame.vertices.stream().filter(v -> v.colour == 0xFFFF4040).toList();
        // The camera is at (0.5, 64, 0.5) and the near mob at (0.5, 64, 2.5), so it is drawn at
        // relative x 0 and z 2; a half-width of 0.3 gives a minimum x of -0.3 and a maximum z of
        // 2.3, and its top is at 1.8.
        assertEquals(-0.3f, (float) near.stream().mapToDouble(v -> v.x).min().orElseThrow(), 1e-5f);
        assertEquals(2.3f, (float) near.stream().mapToDouble(v -> v.z).max().orElseThrow(), 1e-5f);
        assertEquals(1.8f, (float) near.stream().mapToDouble(v -> v.y).max().orElseThrow(), 1e-5f);
        List<class_4597.Vertex> look = frame.vertices.stream().filter(v -> v.colour == 0xFF3F7FFF).toList();
        // The look line starts at the mob's eye height of 1.62 and runs 2 blocks along +Z.
        assertEquals("0.0,1.62,2.0 0.0,1.62,4.0", xyz(look.get(0)) + " " + xyz(look.get(1)));
        hitboxes.self.set(true);   // the own box only in third person
        // In first person, turning on `self` adds no box: the white count stays at 24.
        assertEquals(24L, colours(renderWorld().on(class_12249.method_76015())).get(0xFFFFFFFF));
        mc.field_1690.perspective = class_5498.THIRD_PERSON_FRONT;
        // In third person the player's own box adds another 24 white vertices.
        assertEquals(48L, colours(renderWorld().on(class_12249.method_76015())).get(0xFFFFFFFF));
        hitboxes.self.reset();

        hitboxes.setEnabled(false);
        // With the module off, nothing at all is recorded.
        assertTrue(renderWorld().vertices.isEmpty());
    }

    @Test
    void hitMarkerShowsOnceTheAttackedMobsHurtTimeRisesAtEndTick() {
        HitMarkerModule marker = mod.modules().get(HitMarkerModule.class);
        marker.setEnabled(true);
        marker.colour.set(0xFF21C3A5);
        class_1308 mob = add(new Zombie(), 0.5, 2.5);
        // The count before the attack, so exactly one confirmed hit can be checked.
        int hits = marker.hits();
        GameHost.attack(mob);
        GameHost.tick();
        // A swing that does not raise the mob's hurt time is no hit.
        assertTrue(fills(GameHost.hudFrame(), 0xFF21C3A5).isEmpty());   // a swing alone is no hit

        // The hurt time rising on the next tick confirms the hit.
        mob.field_6235 = 10;
        GameHost.tick();
        List<String> squares = fills(GameHost.hudFrame(), 0xFF21C3A5);
        assertEquals(24, squares.size());   // four diagonal arms of six 2 px squares
        // The innermost square of each arm comes first, placed symmetrically around the centre
        // (427, 240).
        assertEquals(List.of("420,233 2x2", "432,233 2x2", "420,245 2x2", "432,245 2x2"), squares.subList(0, 4));
        assertEquals(hits + 1, marker.hits());
        // 301 ms later the marker is gone.
        class_156.advance(301);
        assertTrue(fills(GameHost.hudFrame(), 0xFF21C3A5).isEmpty());
    }

    @Test
    void elytraIndicatorDrawsTheElytraGlyphWhileOneIsWorn() {
        ElytraIndicatorModule elytra = mod.modules().get(ElytraIndicatorModule.class);
        elytra.setEnabled(true);
        elytra.colour.set(0xFF7A3EC8);
        assertTrue(fills(GameHost.hudFrame(), 0xFF7A3EC8).isEmpty());

        class_1799 wings = new class_1799(new class_1792("elytra"));
        wings.set(class_9334.field_54197, Boolean.TRUE);
        // With the elytra worn, the glyph starts at x 427 - 11 = 416 and y 240 + 22 = 262.
        player.equipment.put(class_1304.field_6174, wings);
        // 11 x 8 cells of 2 px, centred 22 px under the crosshair.
        assertArrayEquals(PixelIcon.ELYTRA, cells(GameHost.hudFrame(), 0xFF7A3EC8, 416, 262, 2, 11, 8));
    }

    @Test
    void shieldStatusCountsDownABreakThenShowsReadyAndALookedAtHolder() {
        ShieldStatusModule status = mod.shieldStatus();
        status.setEnabled(true);
        status.disabledColour.set(0xFFC02040);
        status.readyColour.set(0xFF20C060);
        // Sets the player's disable time, so the break below counts down from 5.0 s.
        player.shieldDisableSeconds = 5f;
        class_1657 foe = add(new class_1657(), 3.5, 0.5);   // beside the player's line of sight
        foe.blockingItem = foe.mainHandStack = shield();
        foe.blocking = true;
        // The foe is blocking with a shield when the attack lands, and the break sound at its
        // position then starts the cooldown.
        GameHost.attack(foe);
        foe.blocking = false;
        mod.shieldTracker().onSound(class_2960.method_60656("item.shield.break"), 3.5, 64.5, 0.5);

        class_332 g = GameHost.hudFrame();
        // 9 columns of 2 px make the glyph 18 wide, centred at 427 - 9 = 418.
        assertArrayEquals(PixelIcon.SHIELD, cells(g, 0xFFC02040, 418, 262, 2, 9, 11));
        assertTrue(fills(g, 0xFFC02040).contains("418,288 18x2"));   // full bar, 2 px under
        assertNotNull(TestGame.text(g, "5.0s"));
        class_156.advance(2500);
        g = GameHost.hudFrame();
        assertNotNull(TestGame.text(g, "2.5s"));
        // Halfway through the cooldown, the bar is half of its 18 px.
        assertTrue(fills(g, 0xFFC02040).contains("418,288 9x2"));
        class_156.advance(2500);
        g = GameHost.hudFrame();
        // Once the cooldown is over, the glyph turns to the ready colour and no "0.0s" is drawn.
        assertArrayEquals(PixelIcon.SHIELD, cells(g, 0xFF20C060, 418, 262, 2, 9, 11));
        assertNull(TestGame.text(g, "0.0s"));
        // The ready glyph is gone 1501 ms later.
        class_156.advance(1501);
        assertTrue(fills(GameHost.hudFrame(), 0xFF20C060).isEmpty());

        // Moved onto the player's line of sight, the foe holding a shield brings the ready glyph
        // back.
        foe.setPos(0.5, 64, 3.5);   // now in the crosshair, holding a shield
        g = GameHost.hudFrame();
        assertArrayEquals(PixelIcon.SHIELD, cells(g, 0xFF20C060, 418, 262, 2, 9, 11));
        // The body uses the ready colour at alpha 0x59, one fill for each of the 11 glyph rows.
        List<String> body = fills(g, 0x5920C060);   // the glyph's body, faint, a span a row
        assertEquals(11, body.size());
        assertEquals(List.of("418,264 18x2", "424,280 6x2"), List.of(body.get(1), body.get(9)));
        // Once the foe no longer holds a shield, the glyph goes away.
        foe.mainHandStack = class_1799.field_8037;
        assertTrue(fills(GameHost.hudFrame(), 0xFF20C060).isEmpty());
    }

    public static class_1799 shield() {
        class_1799 shield = new class_1799(new class_1792("shield"));
        // Its blocking component has a factor of 1, which leaves the attacker's disable time
        // unscaled, as `CombatRulesTest` shows for 0.5.
        shield.set(class_9334.field_56396, new class_10707(1f));
        return shield;
    }

    <T extends class_1297> T add(T entity, double x, double z) {
        // Every entity is placed at y 64, the player's height, and added to this test's world.
        entity.setPos(x, 64, z);
        world.addEntity(entity);
        return entity;
    }

    /** One after-entities world pass, camera at the player's feet, into a recording provider. */
    private class_4597.Recording renderWorld() {
        // The camera sits at the player's feet and the pose stack is identity, so recorded
        // vertices are relative to (0.5, 64, 0.5).
        WorldRenderContext.WorldState state = new WorldRenderContext.WorldState();
        state.field_63082.field_63078 = new class_243(0.5, 64, 0.5);
        class_4597.Recording frame = new class_4597.Recording();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(state, new class_4587(), frame));
        return frame;
    }

    private static Map<Integer, Long> colours(List<class_4597.Vertex> vertices) {
        // Counts vertices per colour, so each test can match boxes and lines by how many vertices
        // they have.
        return vertices.stream().collect(Collectors.groupingBy(v -> v.colour, Collectors.counting()));
    }

    private static String xyz(class_4597.Vertex v) {
        // Rounds to two decimals so the comparison is not thrown off by tiny float noise such as
        // 1.6199999.
        return Math.round(v.x * 100) / 100f + "," + Math.round(v.y * 100) / 100f + "," + Math.round(v.z * 100) / 100f;
    }

    /** The fills in {@code colour}, in order, as "x,y wxh" of the box as passed (before the pose). */
    public static List<String> fills(class_332 g, int colour) {
        // The width and height are cast to int, which truncates any fraction of a pixel.
        return g.draws.stream().filter(d -> d.kind().equals("fill") && d.colour() == colour)
                .map(d -> (int) d.rawX() + "," + (int) d.rawY() + " "
                        + (int) (d.rawX2() - d.rawX()) + "x" + (int) (d.rawY2() - d.rawY()))
                .toList();
    }

    /** On-screen bounds {minX, minY, maxX, maxY} of the fills in {@code colour}. */
    public static float[] box(class_332 g, int colour) {
        // Starts from the opposite extremes so the first matching fill sets all four bounds; with
        // no match, the extremes are returned unchanged.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        g.draws.stream().filter(d -> d.kind().equals("fill") && d.colour() == colour).forEach(d -> {
            b[0] = Math.min(b[0], d.x());
            b[1] = Math.min(b[1], d.y());
            b[2] = Math.max(b[2], d.x2());
            b[3] = Math.max(b[3], d.y2());
        });
        return b;
    }

    /** The px-by-px fills in {@code colour} read back as glyph rows ('#' on), column 0 / row 0 at (x0, y0). */
    public static String[] cells(class_332 g, int colour, int x0, int y0, int px, int cols, int rows) {
        char[][] grid = new char[rows][cols];
        for (char[] row : grid) Arrays.fill(row, '.');
        for (class_332.Draw d : g.draws) {
            // Only fills exactly `px` square are counted, so bars and bodies in the same colour
            // are skipped.
            if (!d.kind().equals("fill") || d.colour() != colour
                    || d.rawX2() - d.rawX() != px || d.rawY2() - d.rawY() != px) continue;
            int dx = (int) d.rawX() - x0, dy = (int) d.rawY() - y0;
            // An offset that is not a multiple of `px` fails here; one outside the grid fails on
            // the array index below.
            assertTrue(dx % px == 0 && dy % px == 0, "off the grid: " + d);
            grid[dy / px][dx / px] = '#';
        }
        return Arrays.stream(grid).map(String::new).toArray(String[]::new);
    }
}
