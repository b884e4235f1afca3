/*
 * Feeds shield sounds into ClientPacketListenerMixin's private sound handler and checks when
 * ShieldBreakModule shows its break burst and how the burst is drawn. The class shares one started
 * client, the enabled module with fixed colours, and one blocking target at (0.5, 64, 2.5). Each
 * test notes shownCount first and checks only how much it grew. A burst is expected only for a
 * break sound near the target, within ShieldTracker.CONFIRM_MS of an attack on it, while the
 * module is enabled.
 */
package com.dravolix.aspenclient.mixin;

import static com.dravolix.aspenclient.module.combat.CombatJobsTest.box;
import static com.dravolix.aspenclient.module.combat.CombatJobsTest.cells;
import static com.dravolix.aspenclient.module.combat.CombatJobsTest.fills;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.combat.CombatJobsTest;
import com.dravolix.aspenclient.module.combat.ShieldBreakModule;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.service.ShieldTracker;

import host.GameHost;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_6880;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The shield-break sound reaches the tracker through ClientPacketListenerMixin's sound hook. */
class ShieldSoundHookTest {
    @TempDir
    static Path dir;
    static ShieldBreakModule burst;
    /**
     * Built in the static initializer and added to the world in start; both tests attack this same
     * target.
     */
    static final class_1657 target = new class_1657();

    @BeforeAll
    static void start() {
        AspenClient mod = TestGame.start(dir);
        burst = mod.shieldBreak();
        burst.setEnabled(true);
        burst.colour.set(0xFF2468AC);
        burst.crackColour.set(0xFFE0A010);
        GameHost.client().field_1724.shieldDisableSeconds = 5f;
        target.setPos(0.5, 64, 2.5);
        target.blocking = true;
        // The same shield stack is both the held item and the blocking item.
        target.blockingItem = target.mainHandStack = CombatJobsTest.shield();
        GameHost.client().field_1687.addEntity(target);
    }

    /** A sound packet handed to the hook as the woven network handler's play-sound method (method_11146) runs it, at its end. */
    static void sound(String path, double x, double y, double z) throws Exception {
        // A renamed handler fails here by name; the call goes to a throwaway anonymous subclass
        // with a non-cancellable CallbackInfo.
        Method hook = ClientPacketListenerMixin.class.getDeclaredMethod("aspenclient$sound", class_2767.class, CallbackInfo.class);
        hook.setAccessible(true);
        hook.invoke(new ClientPacketListenerMixin() {}, new class_2767(new class_6880<>(new class_3414(
                class_2960.method_60656(path))), x, y, z), new CallbackInfo("method_11146", false));
    }

    @Test
    void aBreakSoundAtTheStruckTargetPlaysTheBurstOnlyWhileTheModuleIsOn() throws Exception {
        int shown = burst.shownCount();
        GameHost.attack(target);
        class_156.advance(100);
        // 100 ms after the attack and half a block above the target's position, the break sound
        // starts one burst.
        sound("item.shield.break", 0.5, 64.5, 2.5);
        assertEquals(shown + 1, burst.shownCount());

        class_156.advance(160);   // 0.2 into 800 ms: still whole, full colour, cracked
        class_332 g = GameHost.hudFrame();
        // Cells as passed, about the icon's centre (the burst scales about it): 9 x 11 cells of 2 px.
        assertArrayEquals(PixelIcon.SHIELD, cells(g, 0xFF2468AC, -9, -11, 2, 9, 11));
        String[] crack = cells(g, 0xFFE0A010, -9, -11, 2, 9, 11);
        for (int row = 0; row < 11; row++) {
            // Rows that CRACK_X covers must hold exactly one crack cell, at column 4 +
            // CRACK_X[row]. Rows past it hold none, so both indexOf and lastIndexOf give -1.
            int col = row < PixelIcon.CRACK_X.length ? 4 + PixelIcon.CRACK_X[row] : -1;
            assertEquals(col, crack[row].indexOf('#'), "crack row " + row);
            assertEquals(col, crack[row].lastIndexOf('#'));
        }
        float[] b = box(g, 0xFF2468AC);   // centred under the crosshair, 22 px below it
        // 213.5 is the middle of the 427 px wide GUI.
        assertEquals(213.5f, (b[0] + b[2]) / 2, 1e-3f);
        assertEquals(136.5f, (b[1] + b[3]) / 2, 1e-3f);

        // 1000 ms ends the first burst. With the module off, an attack and a break sound must
        // start nothing, and turning the module back on draws no burst.
        class_156.advance(1000);
        burst.setEnabled(false);
        GameHost.attack(target);
        sound("item.shield.break", 0.5, 64.5, 2.5);
        burst.setEnabled(true);
        assertEquals(shown + 1, burst.shownCount());
        assertTrue(fills(GameHost.hudFrame(), 0xFF2468AC).isEmpty());
    }

    @Test
    void aLateFarOrOtherSoundStartsNothing() throws Exception {
        int shown = burst.shownCount();
        GameHost.attack(target);
        // One ms past CONFIRM_MS is too late for the first attack to count.
        class_156.advance(ShieldTracker.CONFIRM_MS + 1);
        sound("item.shield.break", 0.5, 64, 2.5);
        GameHost.attack(target);
        // A block sound is not a break, and a break 3.1 blocks away is too far; neither one starts
        // a burst.
        sound("item.shield.block", 0.5, 64, 2.5);
        sound("item.shield.break", 3.6, 64, 2.5);   // 3.1 blocks from the target
        assertEquals(shown, burst.shownCount());

        class_156.advance(ShieldTracker.CONFIRM_MS);   // neither disarmed it; the window's last ms still counts
        sound("item.shield.break", 0.5, 64, 2.5);
        // The only new burst comes from the second attack.
        assertEquals(shown + 1, burst.shownCount());
    }
}
