/*
 * Tests the rules beneath the combat jobs on a client of its own, not the shared game.
 * `HitTracker` confirms hits and hurts by rises in hurt time, `ShieldTracker` scales the disable
 * time and matches break sounds, `LookTarget` picks the nearest entity on the view ray, and
 * `CrosshairModule` checks reach and builds its shapes from segments. The constructor installs a
 * new world and player for each test instance; only the last test starts a full game, to see how
 * the shield status shares the HUD with the break burst and the elytra indicator.
 */
package com.dravolix.aspenclient.module.combat;

import static com.dravolix.aspenclient.module.combat.CombatJobsTest.cells;
import static com.dravolix.aspenclient.module.combat.CombatJobsTest.fills;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.render.LookTarget;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.service.HitTracker;
import com.dravolix.aspenclient.service.ShieldTracker;

import host.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_10707;
import net.minecraft.class_12125;
import net.minecraft.class_12392;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the combat jobs, on a client of its own: the player at (0.5, 64, 0.5) looking along +Z. */
class CombatRulesTest {
    /**
     * Its own client instance rather than `GameHost.client()`, so nothing here touches the shared
     * game.
     */
    private final class_310 mc = new class_310();
    private final class_638 world = new class_638();
    private final class_746 player = new class_746();

    CombatRulesTest() {
        player.setPos(0.5, 64, 0.5);
        world.addEntity(player);
        mc.field_1687 = world;
        mc.field_1724 = player;
    }

    private <T extends class_1297> T add(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        world.addEntity(entity);
        return entity;
    }

    @Test
    void aHitIsTheStruckMobsHurtTimeRisingWithinTheWindow() {
        HitTracker tracker = new HitTracker();
        List<Long> hits = new ArrayList<>();
        tracker.addListener(new HitTracker.Listener() {
            @Override
            public void onHit(class_1309 target, long nowMs) {
                hits.add(nowMs);
            }
        });
        class_1308 mob = add(new class_1308(), 0.5, 2.5);
        // The mob was already flinching at 6 when attacked, so falling to 5 is no rise; 10 at
        // exactly `CONFIRM_WINDOW_MS` is a rise, counted at that time.
        mob.field_6235 = 6;   // still flinching from an earlier hit
        tracker.onAttack(mob, 0);
        mob.field_6235 = 5;
        tracker.tick(mc, 50);
        mob.field_6235 = 10;
        tracker.tick(mc, HitTracker.CONFIRM_WINDOW_MS);
        assertEquals(List.of(HitTracker.CONFIRM_WINDOW_MS), hits);

        mob.field_6235 = 0;
        tracker.onAttack(mob, 1000);
        // One ms past the window with no rise, the pending attack is dropped, so the rise at 1650
        // counts for nothing.
        tracker.tick(mc, 1000 + HitTracker.CONFIRM_WINDOW_MS + 1);
        mob.field_6235 = 10;
        tracker.tick(mc, 1650);   // the lapsed attack is forgotten, not confirmed late
        mob.field_6235 = 0;
        tracker.onAttack(mob, 2000);
        // Removed from the world during the window, the mob is dropped; adding it back and raising
        // its hurt time afterwards gives no hit.
        world.entities.remove(mob);
        tracker.tick(mc, 2050);
        world.addEntity(mob);
        mob.field_6235 = 10;
        tracker.tick(mc, 2100);   // gone from the world: dropped
        assertEquals(1, hits.size());
    }

    @Test
    void thePlayerIsHurtOnlyWhenItsHurtTimeRises() {
        HitTracker tracker = new HitTracker();
        List<Long> hurts = new ArrayList<>();
        tracker.addListener(new HitTracker.Listener() {
            @Override
            public void onPlayerHurt(long nowMs) {
                hurts.add(nowMs);
            }
        });
        // 10 at time 0 is a rise, 9 and 8 fall, 10 at 3 rises, and 10 at 4 is equal, so the hurts
        // are at 0 and 3; after the world is cleared at 5, the 10 at 6 counts again.
        int[] hurtTimes = {10, 9, 8, 10, 10};
        for (int i = 0; i < hurtTimes.length; i++) {
            player.field_6235 = hurtTimes[i];
            tracker.tick(mc, i);
        }
        mc.field_1687 = null;
        tracker.tick(mc, 5);   // leaving the world forgets the last hurt time
        mc.field_1687 = world;
        tracker.tick(mc, 6);
        assertEquals(List.of(0L, 3L, 6L), hurts);
    }

    @Test
    void shieldCooldownIsTheAttackersDisableTimeScaledByTheBlockingItem() {
        class_1657 target = new class_1657();
        // With no disable time set, the default applies.
        assertEquals(ShieldTracker.DEFAULT_COOLDOWN_TICKS, ShieldTracker.cooldownTicks(player, target));
        player.shieldDisableSeconds = 3.5f;
        // 3.5 s at 20 ticks a second is 70 ticks.
        assertEquals(70, ShieldTracker.cooldownTicks(player, target));
        target.blockingItem = new class_1799(new class_1792("sword"));
        // A blocking item without the scaling component leaves the 70 unscaled.
        assertEquals(70, ShieldTracker.cooldownTicks(player, target));
        target.blockingItem.set(class_9334.field_56396, new class_10707(0.5f));
        // A factor of 0.5 halves 70 to 35.
        assertEquals(35, ShieldTracker.cooldownTicks(player, target));

        assertTrue(ShieldTracker.isShieldBreak(class_2960.method_60656("item.shield.break")));
        // Only the path is matched, whatever the namespace, and it must match in full, not as a
        // prefix.
        assertTrue(ShieldTracker.isShieldBreak(class_2960.method_60655("othermod", "item.shield.break")));
        assertFalse(ShieldTracker.isShieldBreak(class_2960.method_60656("item.shield.block")));
        assertFalse(ShieldTracker.isShieldBreak(class_2960.method_60656("item.shield.break_extra")));
    }

    private class_1297 look(boolean throughWalls, Predicate<class_1297> filter) {
        // Searches 32 blocks at a partial tick of 0.
        return LookTarget.find(mc, 32, throughWalls, 0f, filter);
    }

    @Test
    void lookTargetIsTheNearestBoxOnTheRayStoppingAtBlocks() {
        assertNull(look(false, e -> true));   // the player's own box holds the eye but never counts
        class_1308 near = add(new class_1308(), 0.5, 4.5);
        class_1308 far = add(new class_1308(), 0.5, 9.5);
        // At x 3.5 this mob is beside the ray along +Z, never on it.
        add(new class_1308(), 3.5, 2.5);   // off the ray
        assertSame(near, look(false, e -> true));
        assertSame(far, look(false, e -> e != near));
        // A block spanning z 6 to 7 lies between the near mob at 4.5 and the far one at 9.5.
        world.blockBoxes.add(new class_238(0, 64, 6, 1, 66, 7));
        assertNull(look(false, e -> e != near));
        assertSame(far, look(true, e -> e != near));
        // An entity whose box holds the eye wins over the one 4 blocks away.
        class_1308 around = add(new class_1308(), 0.5, 0.5);   // one the player stands in
        assertSame(around, look(false, e -> true));
    }

    @Test
    void crosshairReachCountsALiveVisibleMobTheHeldWeaponReaches() {
        class_1308 mob = add(new class_1308(), 0.5, 3.5);
        assertFalse(CrosshairModule.targetInReach(mc));   // nothing in the crosshair
        // The hit point is at z 3.2 and the eye at z 0.5, 2.7 blocks apart.
        mc.field_1765 = new class_3966(mob, new class_243(0.5, 65.5, 3.2));   // 2.7 from the eye
        assertTrue(CrosshairModule.targetInReach(mc));   // held item with no range of its own
        player.mainHandStack = new class_1799(new class_1792("spear"));
        // A range of 0 to 2.5 ends before 2.7.
        player.mainHandStack.set(class_9334.field_64680, new class_12392(0f, 2.5f));
        assertFalse(CrosshairModule.targetInReach(mc));
        player.mainHandStack.set(class_9334.field_64680, new class_12392(2.8f, 4f));
        assertFalse(CrosshairModule.targetInReach(mc));   // closer than the weapon's least reach
        // 0 to 3 covers 2.7.
        player.mainHandStack.set(class_9334.field_64680, new class_12392(0f, 3f));
        assertTrue(CrosshairModule.targetInReach(mc));
        // An invisible mob, a dead mob (health 0) or a spectator player each stop the reach check.
        mob.invisible = true;
        assertFalse(CrosshairModule.targetInReach(mc));
        mob.invisible = false;
        mob.health = 0;
        assertFalse(CrosshairModule.targetInReach(mc));
        mob.health = 20;
        player.spectator = true;
        assertFalse(CrosshairModule.targetInReach(mc));
        player.spectator = false;
        mc.field_1765 = new class_3966(add(new class_1297(), 0.5, 2.5), new class_243(0.5, 65.5, 2.2));
        assertFalse(CrosshairModule.targetInReach(mc));   // not a living thing

        // A piercing weapon searches the player's attack range whatever the crosshair holds.
        mc.field_1765 = null;
        player.mainHandStack.set(class_9334.field_63631, new class_12125());
        assertTrue(CrosshairModule.targetInReach(mc));
        // The mob's near face is 2.7 from the eye, so an attack range up to 2.5 misses and one up
        // to 3 reaches it.
        player.attackRange = new class_12392(0f, 2.5f);
        assertFalse(CrosshairModule.targetInReach(mc));
        player.attackRange = new class_12392(0f, 3f);
        // A block at z 2 to 2.5 stands between the eye and the mob.
        world.blockBoxes.add(new class_238(0, 64, 2, 1, 66, 2.5));
        assertFalse(CrosshairModule.targetInReach(mc));   // a wall before it
    }

    private static List<String> drawn(CrosshairModule crosshair) {
        // Drawn at (0, 0), so every coordinate is an offset from the crosshair's centre.
        class_332 g = new class_332(100, 100);
        crosshair.draw(g, 0, 0);
        return g.draws.stream().map(d -> d.kind() + " " + (int) d.x() + "," + (int) d.y() + " "
                + (int) (d.x2() - d.x()) + "x" + (int) (d.y2() - d.y())).toList();
    }

    @Test
    void crosshairShapesAreBuiltFromTheirSegments() {
        CrosshairModule crosshair = new CrosshairModule();
        crosshair.outline.set(false);
        crosshair.centreDot.set(true);
        crosshair.shape.set(CrosshairModule.Shape.T_SHAPE);
        // The T shape has left, right and down arms with no up arm, followed by the centre dot.
        assertEquals(List.of("fill -10,-1 6x2", "fill 4,-1 6x2", "fill -1,4 2x6", "fill -1,-1 2x2"), drawn(crosshair));
        crosshair.shape.set(CrosshairModule.Shape.X_SHAPE);
        // Four diagonal arms of six squares plus the dot.
        assertEquals(4 * 6 + 1, drawn(crosshair).size());
        crosshair.shape.set(CrosshairModule.Shape.DOT);   // at least 2 across, its outline 1 px wider all round, no extra dot
        crosshair.size.set(1.0);
        crosshair.outline.set(true);
        // A size of 1 still draws 2 px; the 4x4 outline comes first and the 2x2 dot on top.
        assertEquals(List.of("sprite -2,-2 4x4", "sprite -1,-1 2x2"), drawn(crosshair));
        crosshair.shape.set(CrosshairModule.Shape.CIRCLE);   // a ring of 2 px squares at gap + size
        crosshair.size.set(6.0);
        crosshair.outline.set(false);
        crosshair.centreDot.set(false);
        List<String> ring = drawn(crosshair);
        assertEquals(72, ring.size());
        for (String square : ring) {
            // Cuts the "x,y" that follows the five-character "fill " prefix.
            String[] at = square.substring(5, square.indexOf(' ', 5)).split(",");
            // The centre of each 2 px square is its corner plus 1, and must lie within 1 of radius
            // 9, the gap plus the size of 6.
            double r = Math.hypot(Integer.parseInt(at[0]) + 1, Integer.parseInt(at[1]) + 1);
            assertTrue(Math.abs(r - 9) < 1, square);
        }
    }

    /**
     * A per-instance directory, since only the test below starts a game.
     */
    @TempDir
    Path dir;

    @Test
    void shieldStatusWaitsOutTheBurstSitsBelowTheElytraAndEndsWhenTheShieldIsRaised() {
        AspenClient mod = TestGame.start(dir);
        class_310 client = GameHost.client();
        client.field_1724.shieldDisableSeconds = 5f;
        ShieldStatusModule status = mod.shieldStatus();
        status.setEnabled(true);
        status.disabledColour.set(0xFFC02040);
        // Enabling the shield-break burst, which holds the HUD column right after a break.
        mod.shieldBreak().setEnabled(true);
        mod.modules().get(ElytraIndicatorModule.class).setEnabled(true);
        class_1799 wings = new class_1799(new class_1792("elytra"));
        wings.set(class_9334.field_54197, Boolean.TRUE);
        client.field_1724.equipment.put(class_1304.field_6174, wings);
        class_1657 foe = new class_1657();
        foe.setPos(3.5, 64, 0.5);
        foe.blockingItem = CombatJobsTest.shield();
        client.field_1687.addEntity(foe);
        GameHost.attack(foe);
        mod.shieldTracker().onSound(class_2960.method_60656("item.shield.break"), 3.5, 64, 0.5);

        // Right after the break the burst holds the column, so the status is hidden.
        assertTrue(fills(GameHost.hudFrame(), 0xFFC02040).isEmpty());   // the burst has the column
        // 801 ms later the burst has ended and the status shows, below the elytra glyph.
        class_156.advance(801);
        // Under the elytra's 22 + 8 x 2 px, plus 4 icon pixels: top 240 + 46.
        assertArrayEquals(PixelIcon.SHIELD, cells(GameHost.hudFrame(), 0xFFC02040, 418, 286, 2, 9, 11));
        // A frame drawn while the foe blocks again puts the status back to `READY`.
        foe.blocking = true;
        GameHost.hudFrame();
        assertEquals(ShieldStatusModule.State.READY, status.lastState());
    }
}
