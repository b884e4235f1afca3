/*
 * Checks the client's visual mixin handlers without weaving them. Each handler is called by
 * reflection on an anonymous subclass of its mixin, with the arguments the woven game method would
 * pass. The result is read back from a callback, a returned value, or an Operation lambda that
 * records what the handler forwards. Every test reads the one game and AspenClient started in
 * start(). Any module a test turns on is turned off again at its end, so the next test sees the
 * defaults.
 */
package com.dravolix.aspenclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.lwjgl.glfw.GLFW.*;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.module.visuals.CloudsModule;
import com.dravolix.aspenclient.module.visuals.ShulkerTooltipModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import host.GameHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.*;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks from their mixins: each handler is called by reflection on {@code new XMixin() {}} with the
 * arguments the woven game method passes, and its result checked with the module on and off.
 */
class VisualHooksTest {
    /**
     * JUnit makes one directory for the whole class, because the field is static and is read by
     * the static start().
     */
    @TempDir static Path dir;
    static AspenClient mod;
    static class_310 mc;
    static long win;

    @BeforeAll
    static void start() {
        // Runs once before every test, and all tests share the resulting mod and client state.
        mod = TestGame.start(dir);
        mc = GameHost.client();
        // The window handle that the keybind and mouse handlers are called with, just as the input
        // mixins would pass it.
        win = mc.method_22683().method_4490();
    }

    /** Runs the mixin's private handler {@code name}. */
    static Object call(Object mixin, String name, Object... args) throws Exception {
        // getClass() is the anonymous subclass, so getSuperclass() is the mixin that declares the
        // handler. The first method with a matching name wins, and overloads are not told apart.
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(mixin, args);
            }
        }
        // Reached only when no declared method has that name, so a renamed handler fails the test
        // at this point.
        throw new NoSuchMethodException(name);
    }

    /** Sets a field the mixin shadows from its target. */
    static void shadow(Object mixin, String name, Object value) throws Exception {
        // The field is looked up on the mixin class itself, as in call(). A missing name throws
        // NoSuchFieldException.
        Field f = mixin.getClass().getSuperclass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(mixin, value);
    }

    static float fov(GameRendererMixin m, boolean useFovSetting) throws Exception {
        // 70f is the vanilla FOV the woven method would return. The handler may replace it through
        // setReturnValue, and the value read back is what the game would use.
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("method_3196", true, 70f);
        // useFovSetting tells the world FOV, which zoom changes, from the hand FOV, which it
        // leaves alone.
        call(m, "aspenclient$zoomFov", new class_4184(), 1f, useFovSetting, cir);
        return cir.getReturnValue();
    }

    static boolean scrollTaken(MouseScrollMixin m) throws Exception {
        // A cancelled callback means the handler kept the wheel event from vanilla.
        CallbackInfo ci = new CallbackInfo("method_1598", true);
        // One notch of vertical scroll (1.0) and no horizontal scroll (0.0).
        call(m, "aspenclient$zoomScroll", win, 0.0, 1.0, ci);
        return ci.isCancelled();
    }

    @Test
    void zoomHoldScrollAndSmoothCamera() throws Exception {
        GameRendererMixin renderer = new GameRendererMixin() {};
        MouseScrollMixin mouse = new MouseScrollMixin() {};
        // C is the zoom key in this setup. The tick that follows lets the module see it held.
        mod.keybinds().onKey(win, GLFW_PRESS, GLFW_KEY_C); // as KeyboardHandlerMixin hands it on
        GameHost.tick();
        assertTrue(mc.field_1690.field_1914, "smooth camera while zoomed");
        // Zoom eases in, so the first frame still returns the unzoomed 70.
        assertEquals(70f, fov(renderer, true), "first frame eases from 1x");
        class_156.advance(1000);
        // After a full second the ease is done: 70 / 4 = 17.5, so the starting zoom is 4x.
        assertEquals(17.5f, fov(renderer, true), 0.01f);
        assertEquals(70f, fov(renderer, false), "hand FOV untouched");
        // The notch raises the zoom to the 5.0x shown on the HUD, so a second later the FOV is 70
        // / 5 = 14.
        assertTrue(scrollTaken(mouse));
        assertTrue(TestGame.texts(GameHost.hudFrame()).contains("Zoom 5.0x"));
        class_156.advance(1000);
        assertEquals(14f, fov(renderer, true), 0.01f);

        // Releasing the key clears the smooth camera at the next tick, and the FOV eases back to
        // 70.
        mod.keybinds().onKey(win, GLFW_RELEASE, GLFW_KEY_C);
        GameHost.tick();
        assertFalse(mc.field_1690.field_1914);
        class_156.advance(1000);
        assertEquals(70f, fov(renderer, true));
        assertFalse(scrollTaken(mouse), "not zooming: the wheel stays vanilla's");

        // With the module off, holding C changes neither the FOV nor the wheel. The key is
        // released before the module is re-enabled, so no later test starts with it held.
        mod.zoom().setEnabled(false);
        mod.keybinds().onKey(win, GLFW_PRESS, GLFW_KEY_C);
        GameHost.tick();
        class_156.advance(1000);
        assertEquals(70f, fov(renderer, true));
        assertFalse(scrollTaken(mouse));
        mod.keybinds().onKey(win, GLFW_RELEASE, GLFW_KEY_C);
        mod.zoom().setEnabled(true);
    }

    static class_4063 clouds(OptionsMixin m) throws Exception {
        // field_18164 is what vanilla would return. The handler may overwrite it.
        CallbackInfoReturnable<class_4063> cir = new CallbackInfoReturnable<>("method_1632", true, class_4063.field_18164);
        call(m, "aspenclient$clouds", cir);
        return cir.getReturnValue();
    }

    @Test
    void cloudsReplaceTheVanillaMode() throws Exception {
        OptionsMixin options = new OptionsMixin() {};
        assertEquals(class_4063.field_18164, clouds(options));
        mod.clouds().setEnabled(true);
        // With the module on, its default setting gives field_18162, and FAST gives field_18163.
        assertEquals(class_4063.field_18162, clouds(options));
        mod.clouds().clouds.set(CloudsModule.Clouds.FAST);
        assertEquals(class_4063.field_18163, clouds(options));
        mod.clouds().setEnabled(false);
    }

    @Test
    void fireOverlayShrinksLowersFadesOrHides() throws Exception {
        ScreenEffectRendererMixin m = new ScreenEffectRendererMixin() {};
        class_4587 pose = new class_4587();
        // The y of the overlay's bottom edge before any transform, -0.5 × tan 35° ≈ -0.350.
        float bottom = (float) (-0.5 * Math.tan(Math.toRadians(35)));
        float[] seen = new float[2];
        // Replaces the real draw. It records the pose's y scale (m11) and where the bottom edge
        // lands after the pose's transform.
        Operation<Void> draw = a -> {
            seen[0] = ((class_4587) a[0]).method_23760().position.m11();
            seen[1] = ((class_4587) a[0]).method_23760().position.transformPosition(new Vector3f(0, bottom, 0)).y;
            return null;
        };
        // The null arguments are only passed on to draw, which ignores them.
        call(m, "aspenclient$fireOverlay", pose, null, null, draw);
        assertEquals(1f, seen[0]);
        assertEquals(0.9f, call(m, "aspenclient$fireOpacity", 0.9f));

        mod.fireOverlay().setEnabled(true);
        mod.fireOverlay().opacity.set(50.0);
        call(m, "aspenclient$fireOverlay", pose, null, null, draw);
        // opacity 50 leaves the size at 60 %, so the y scale is 0.6.
        assertEquals(0.6f, seen[0], 1e-6f, "size 60 %");
        // The expected edge is 1.4 × -0.350 ≈ -0.490, which is the scaled edge moved further down.
        assertEquals(bottom * 1.4f, seen[1], 1e-5f, "bottom edge lowered by 20 % of the screen");
        // The handler pops what it pushed, so the caller's pose is back at depth 1 with scale 1.
        assertEquals(1, pose.depth());
        assertEquals(1f, pose.method_23760().position.m11());
        // The 50 % setting replaces vanilla's 0.9 outright.
        assertEquals(0.5f, call(m, "aspenclient$fireOpacity", 0.9f));
        mod.fireOverlay().hide.set(true);
        // -1 is a sentinel: if draw ran, it would overwrite it.
        seen[0] = -1;
        call(m, "aspenclient$fireOverlay", pose, null, null, draw);
        assertEquals(-1f, seen[0], "hidden: not drawn");

        mod.fireOverlay().setEnabled(false);
        call(m, "aspenclient$fireOverlay", pose, null, null, draw);
        // Off means vanilla drawing even though hide is still set.
        assertEquals(1f, seen[0], "off: drawn as vanilla, hide ignored");
        assertEquals(0.9f, call(m, "aspenclient$fireOpacity", 0.9f));
    }

    /**
     * The wrapped fog call carries its six distances at argument indices 4 to 9, and the lambda
     * collects exactly what the handler forwards.
     */
    static List<Float> fog(FogRendererMixin m, class_4184 camera) throws Exception {
        List<Float> written = new ArrayList<>();
        Operation<Void> write = a -> {
            for (int i = 4; i < 10; i++) written.add((Float) a[i]);
            return null;
        };
        // The distances 10 to 60 are sent in, and the camera and level are the locals the handler
        // also receives.
        call(m, "aspenclient$noFog", null, null, 0, null, 10f, 20f, 30f, 40f, 50f, 60f, write, camera, mc.field_1687);
        return written;
    }

    @Test
    void fogRemovedPerDimensionUnlessEffectsOrFluid() throws Exception {
        FogRendererMixin m = new FogRendererMixin() {};
        class_4184 camera = new class_4184();
        camera.submersionType = class_5636.field_27888;
        camera.focusedEntity = mc.field_1724;
        List<Float> vanilla = List.of(10f, 20f, 30f, 40f, 50f, 60f);
        // Float.MAX_VALUE puts the fog boundary as far away as a float can go.
        float far = Float.MAX_VALUE;
        assertEquals(vanilla, fog(m, camera));
        mod.fog().setEnabled(true);
        // Only the first four distances are pushed out. The last two (50, 60) pass unchanged.
        assertEquals(List.of(far, far, far, far, 50f, 60f), fog(m, camera));
        mod.fog().keepEdgeFade.set(true);
        // keepEdgeFade keeps the third and fourth distances (30, 40) as vanilla gave them.
        assertEquals(List.of(far, far, 30f, 40f, 50f, 60f), fog(m, camera));

        // A blindness effect makes the handler forward vanilla's values. Effects are cleared at
        // once so the dimension check below is seen alone.
        mc.field_1724.addStatusEffect(new class_1293(class_1294.field_5919, 100, 0));
        assertEquals(vanilla, fog(m, camera), "blindness keeps its fog");
        mc.field_1724.statusEffects.clear();
        // field_25181 is the End key in this test. Its fog stays at vanilla's values unless the
        // module is set otherwise.
        mc.field_1687.registryKey = class_1937.field_25181;
        assertEquals(vanilla, fog(m, camera), "End fog kept by default");
        mc.field_1687.registryKey = class_1937.OVERWORLD;
        // A null submersion type is the case this test labels as being in a fluid, and fog is kept
        // there too.
        camera.submersionType = null;
        assertEquals(vanilla, fog(m, camera), "in a fluid");
        mod.fog().setEnabled(false);
    }

    @Test
    void fullbrightTakesNightVisionBranchAndRaisesGammaOnly() throws Exception {
        // The three handlers in the order the woven lightmap update (class_765.method_3313) runs them.
        LightmapTextureManagerMixin m = new LightmapTextureManagerMixin() {};
        class_7172<Double> gamma = mc.field_1690.method_42473();
        // Forwards the read to the option itself, the way the wrapped call would.
        Operation<Object> read = a -> ((class_7172<?>) a[0]).method_41753();
        assertEquals(false, call(m, "aspenclient$nightVisionBranch", false));
        assertEquals(true, call(m, "aspenclient$nightVisionBranch", true));
        assertEquals(0.6f, call(m, "aspenclient$nightVisionStrength", mc.field_1724, 1f, (Operation<Float>) a -> 0.6f));
        // Off: the gamma option's own 0.5 comes back.
        assertEquals(0.5, call(m, "aspenclient$gamma", gamma, read));

        mod.fullbright().setEnabled(true);
        // With extraGamma at 250, the gamma read becomes 3.0 where the option holds 0.5.
        mod.fullbright().extraGamma.set(250.0);
        assertEquals(true, call(m, "aspenclient$nightVisionBranch", false), "branch taken with no effect");
        // With no real effect, the handler returns full strength without calling the original. The
        // fail() lambda proves that.
        assertEquals(1f, call(m, "aspenclient$nightVisionStrength", mc.field_1724, 1f,
                (Operation<Float>) a -> fail("no effect: vanilla's strength is not asked for")));
        assertEquals(3.0, call(m, "aspenclient$gamma", gamma, read));
        // Only the gamma option is raised. Other options read through unchanged (1.0 and 12).
        assertEquals(1.0, call(m, "aspenclient$gamma", mc.field_1690.method_42517(), read), "other options untouched");
        assertEquals(12, call(m, "aspenclient$gamma", mc.field_1690.method_42503(), read));
        mod.fullbright().brightness.set(40.0);
        // Reports a real night-vision effect, so the next strength call compares it with the 40 %
        // brightness.
        call(m, "aspenclient$nightVisionBranch", true);
        // The real 0.7 is above the 40 % setting, so it is returned unchanged.
        assertEquals(0.7f, call(m, "aspenclient$nightVisionStrength", mc.field_1724, 1f, (Operation<Float>) a -> 0.7f),
                "a stronger real effect is kept");
        mod.fullbright().setEnabled(false);
    }

    static float handScale(ItemInHandRendererMixin m, class_1799 stack, float[] lowered) throws Exception {
        class_4587 pose = new class_4587();
        float[] scale = {0};
        // 15 and the nulls are passed through. The lambda reads the pose the handler hands on at
        // index 4: its y scale (m11) and its y translation (m31).
        call(m, "aspenclient$handItemSize", null, mc.field_1724, stack, null, pose, null, 15, (Operation<Void>) a -> {
            scale[0] = ((class_4587) a[4]).method_23760().position.m11();
            lowered[0] = ((class_4587) a[4]).method_23760().position.m31();
            return null;
        });
        // The handler pops its pushed entry, so the caller's pose is untouched afterwards.
        assertEquals(1, pose.depth());
        assertEquals(1f, pose.method_23760().position.m11());
        return scale[0];
    }

    @Test
    void handItemSizeScalesShieldsOnly() throws Exception {
        ItemInHandRendererMixin m = new ItemInHandRendererMixin() {};
        class_1799 shield = new class_1799(new class_1792("shield"));
        // The shield carries a field_56396 component and the sword has none. Only the shield is
        // scaled.
        shield.set(class_9334.field_56396, new class_10707(1f));
        class_1799 sword = new class_1799(new class_1792("sword"));
        float[] lowered = new float[1];
        assertEquals(1f, handScale(m, shield, lowered));
        mod.handItems().setEnabled(true);
        mod.handItems().shieldLower.set(10.0);
        // shieldLower 10 gives a scale of 0.7 and moves the shield down by 10 / 100 = 0.1.
        assertEquals(0.7f, handScale(m, shield, lowered), 1e-6f);
        assertEquals(-0.1f, lowered[0], 1e-6f);
        assertEquals(1f, handScale(m, sword, lowered));
        // The sword is drawn exactly as vanilla: scale 1 and no translation.
        assertEquals(0f, lowered[0]);
        mod.handItems().setEnabled(false);
    }

    static boolean vanillaDot(LocatorBarRendererMixin m, class_332 g, class_11200 waypoint) throws Exception {
        // Called first, as in the woven method, so the later drawDot knows which waypoint it is
        // drawing.
        call(m, "aspenclient$rememberWaypoint", mc.field_1724, mc.field_1687, null, g, 0, waypoint,
                new CallbackInfo("method_70870", false));
        boolean[] drawn = {false};
        // The dot is at (100, 5), 9 × 9, in a colour with zero alpha. drawn becomes true only if
        // the handler falls back to vanilla's dot.
        call(m, "aspenclient$drawDot", g, null, null, 100, 5, 9, 9, 0x00FF0000, (Operation<Void>) a -> {
            drawn[0] = true;
            return null;
        });
        return drawn[0];
    }

    @Test
    void locatorHeadsReplaceTheDotForListedPlayers() throws Exception {
        LocatorBarRendererMixin m = new LocatorBarRendererMixin() {};
        UUID id = UUID.randomUUID();
        class_640 entry = new class_640(new GameProfile(id, "Alex"));
        entry.skinTextures = new class_8685(class_2960.method_60655("test", "alex"));
        // The waypoint's UUID is matched against this tab list to find the player's skin.
        mc.networkHandler = new class_634();
        mc.networkHandler.addPlayerListEntry(entry);
        class_11200 waypoint = new class_11200(Either.left(id), new class_243(104.5, 64, 0.5));
        class_332 g = GameHost.context();
        assertFalse(vanillaDot(m, g, waypoint));
        class_332.Draw ring = g.draws.get(0), head = g.draws.get(1);
        // The ring is a fill one pixel wider on every side, from (99, 4) to (109, 14). Its alpha
        // is forced to FF, so 0x00FF0000 becomes 0xFFFF0000.
        assertEquals(List.of("fill", 99f, 4f, 109f, 14f, 0xFFFF0000), List.of(ring.kind(), ring.x(), ring.y(), ring.x2(), ring.y2(), ring.colour()));
        // The head is an 8 × 8 skin draw inside the 9 × 9 dot area, from (100, 5) to (108, 13).
        assertEquals(List.of("skin", 100f, 5f, 108f, 13f), List.of(head.kind(), head.x(), head.y(), head.x2(), head.y2()));
        assertSame(entry.skinTextures, head.skin());

        // A UUID that is not in the tab list gets vanilla's dot.
        assertTrue(vanillaDot(m, g, new class_11200(Either.left(UUID.randomUUID()), waypoint.pos)), "not in the tab list");
        mod.locatorHeads().setEnabled(false);
        assertTrue(vanillaDot(m, g, waypoint));
        // Still the two draws from the first call. The fallback cases add nothing to g.
        assertEquals(2, g.draws.size());
        mod.locatorHeads().setEnabled(true);
    }

    @Test
    void shulkerPreviewDataComponentScrollAndHiddenList() throws Exception {
        class_1792 diamond = new class_1792("diamond");
        // 27 slots, with diamonds only in slots 0 and 4.
        List<class_1799> slots = new ArrayList<>(Collections.nCopies(27, class_1799.field_8037));
        slots.set(0, new class_1799(diamond, 5));
        slots.set(4, new class_1799(diamond, 1));
        class_9288 contents = new class_9288(slots);
        class_1799 box = new class_1799(new class_1747("shulker_box", new class_2480("shulker_box", null)));
        box.set(class_9334.field_49622, contents);
        ShulkerTooltipModule shulker = mod.shulkerTooltip();

        // ItemStackTooltipMixin by reflection keeps a component vanilla gave; on an empty result it casts
        // itself to the stack, so for that branch the test calls what it calls: shulkerTooltip().preview.
        class_5632 vanilla = new class_5632() {};
        CallbackInfoReturnable<Optional<class_5632>> cir = new CallbackInfoReturnable<>("method_32347", true, Optional.of(vanilla));
        call(new ItemStackTooltipMixin() {}, "aspenclient$shulkerPreview", cir);
        // A component that vanilla already produced is returned as is.
        assertSame(vanilla, cir.getReturnValue().orElseThrow());
        class_5684 component = TooltipComponentCallback.EVENT.invoker().getComponent(shulker.preview(box).orElseThrow());
        class_332 g = GameHost.context();
        component.method_32666(mc.field_1772, 10, 20, 166, 70, g);
        // Slots are 18 px apart, starting 3 px inside x = 10: slot 0 is at 13 and slot 4 at 13 + 4
        // × 18 = 85.
        assertEquals(List.of(13f, 85f), g.draws.stream().filter(d -> d.kind().equals("item")).map(class_332.Draw::x).toList());
        assertTrue(TestGame.texts(g).contains("Hold Alt + scroll for item details"));
        // ItemContainerContentsMixin casts itself to the contents: the test calls what it calls.
        assertTrue(shulker.hidesVanillaList(contents));

        // A screen is opened and Alt is held, so the scroll reaches the tooltip handling rather
        // than the world.
        mc.method_1507(new class_437(class_2561.method_43470("Chest")) {});
        mod.keybinds().onKey(win, GLFW_PRESS, GLFW_KEY_LEFT_ALT);
        assertEquals(0, shulker.preview(box).orElseThrow().selected());
        // One notch down moves the selection from slot 0 past the empty slots 1 to 3, to slot 4.
        // false means the screen did not get the event.
        assertFalse(GameHost.scroll(50, 50, -1), "the scroll is taken from the screen");
        assertEquals(4, shulker.preview(box).orElseThrow().selected());
        mod.keybinds().onKey(win, GLFW_RELEASE, GLFW_KEY_LEFT_ALT);
        // Alt is released and the screen closed, so later tests start without them.
        mc.method_1507(null);

        shulker.setEnabled(false);
        // Disabled: no preview, and vanilla's own contents list is shown again.
        assertTrue(shulker.preview(box).isEmpty());
        assertFalse(shulker.hidesVanillaList(contents));
        shulker.setEnabled(true);
    }

    @Test
    void tabPingDrawsColouredLatency() throws Exception {
        PlayerTabOverlayMixin m = new PlayerTabOverlayMixin() {};
        class_640 info = new class_640(new GameProfile(UUID.randomUUID(), "Steve"));
        info.latency = 120;
        class_332 g = GameHost.context();
        CallbackInfo ci = new CallbackInfo("method_1923", true);
        // Enabled, the ping column grows from 13 to 32 wide.
        assertEquals(32, call(m, "aspenclient$pingColumn", 13));
        call(m, "aspenclient$pingText", g, 40, 100, 10, info, ci);
        assertTrue(ci.isCancelled());
        class_332.Draw d = TestGame.text(g, "120ms");
        // The latency of 120 is drawn as text at (109, 10) in 0xFFF2CC60, and vanilla's ping
        // drawing is cancelled.
        assertEquals(List.of(109f, 10f, 0xFFF2CC60), List.of(d.x(), d.y(), d.colour()));

        mod.tabPing().setEnabled(false);
        ci = new CallbackInfo("method_1923", true);
        assertEquals(13, call(m, "aspenclient$pingColumn", 13));
        call(m, "aspenclient$pingText", g, 40, 100, 10, info, ci);
        assertFalse(ci.isCancelled());
        // Disabled, the handler draws nothing, so only the earlier "120ms" draw is in g.
        assertEquals(1, g.draws.size());
        mod.tabPing().setEnabled(true);
    }

    static boolean blockEntitySkipped(BlockEntityRenderDispatcherMixin m, int x) throws Exception {
        // A non-null default result: a skip shows as cancelled with a null return.
        CallbackInfoReturnable<class_11954> cir = new CallbackInfoReturnable<>("method_74348", true, new class_11954());
        call(m, "aspenclient$distance", new class_2586(new class_2338(x, 64, 0)), 1f, null, cir);
        if (cir.isCancelled()) assertNull(cir.getReturnValue());
        return cir.isCancelled();
    }

    @Test
    void blockEntitiesBeyondTheDistanceSkipped() throws Exception {
        BlockEntityRenderDispatcherMixin m = new BlockEntityRenderDispatcherMixin() {};
        // Shadows the camera position at (0, 64, 0) for the distance check.
        shadow(m, "field_63069", new class_243(0, 64, 0));
        assertFalse(blockEntitySkipped(m, 40));
        mod.blockEntityDistance().setEnabled(true);
        assertTrue(blockEntitySkipped(m, 40));
        // 32 blocks away is still drawn, so the limit is inclusive. 40 blocks is skipped.
        assertFalse(blockEntitySkipped(m, 32), "at the limit");
        mod.blockEntityDistance().setEnabled(false);
    }

    static boolean entityCulled(EntityRenderDispatcherMixin m, class_1297 entity) throws Exception {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_3950", true, true);
        // The camera is at (0.5, 64, 0.5), so an entity at x = 50.5 is 50 blocks away.
        call(m, "aspenclient$distance", entity, new class_4604(), 0.5, 64.0, 0.5, cir);
        if (cir.isCancelled()) assertEquals(false, cir.getReturnValue());
        return cir.isCancelled();
    }

    @Test
    void entitiesBeyondTheDistanceCulledExceptPlayers() throws Exception {
        EntityRenderDispatcherMixin m = new EntityRenderDispatcherMixin() {};
        class_1309 mob = new class_1309();
        mob.setPos(50.5, 64, 0.5);
        class_1657 other = new class_1657();
        other.setPos(50.5, 64, 0.5);
        assertFalse(entityCulled(m, mob));
        mod.entityDistance().setEnabled(true);
        assertTrue(entityCulled(m, mob));
        // A player at the same 50 blocks is never culled.
        assertFalse(entityCulled(m, other));
        mob.setPos(40.5, 64, 0.5);
        // 40 blocks is exactly the limit and still drawn.
        assertFalse(entityCulled(m, mob), "at the limit");
        mod.entityDistance().setEnabled(false);
    }

    @Test
    void particlesCappedAtTheLimit() throws Exception {
        ParticleEngineMixin m = new ParticleEngineMixin() {};
        // 40 queued particles plus 960 live ones make 1000, the cap.
        ArrayDeque<class_703> fresh = new ArrayDeque<>(Collections.nCopies(40, new class_703()));
        class_11938<class_703> group = new class_11938<>();
        group.particles.addAll(Collections.nCopies(960, new class_703()));
        shadow(m, "field_3836", fresh);
        shadow(m, "field_3830", Map.of(new class_3999(), group));
        CallbackInfo ci = new CallbackInfo("method_3058", true);
        call(m, "aspenclient$limit", new class_703(), ci);
        assertFalse(ci.isCancelled());
        mod.particleLimiter().setEnabled(true);
        // The same ci can be reused here, since the previous call left it uncancelled.
        call(m, "aspenclient$limit", new class_703(), ci);
        assertTrue(ci.isCancelled(), "1000 live: at the cap");
        // One fewer queued particle gives 999, so the next particle is accepted.
        fresh.pop();
        ci = new CallbackInfo("method_3058", true);
        call(m, "aspenclient$limit", new class_703(), ci);
        assertFalse(ci.isCancelled());
        mod.particleLimiter().setEnabled(false);
    }
}
