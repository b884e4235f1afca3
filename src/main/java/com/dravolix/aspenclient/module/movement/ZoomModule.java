package com.dravolix.aspenclient.module.movement;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.input.InputState;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.NotificationService;

import java.util.Locale;

import net.minecraft.class_156;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Hold-to-zoom: narrows the field of view by an eased zoom factor
 * ({@link #currentZoom()} exposes the live value).
 *
 * <ul>
 *   <li><b>Scroll to change the factor mid-zoom</b> — default on; with
 *       {@code scrollToAdjust} off the module behaves like a plain
 *       hold-to-zoom.</li>
 *   <li><b>A cinematic camera</b> — switches on vanilla's smooth camera while
 *       zoomed and hands back the player's own choice on release. Left alone if
 *       the player already has smooth camera enabled.</li>
 *   <li><b>Smooth easing</b> — the FOV glides instead of snapping.</li>
 * </ul>
 */
public final class ZoomModule extends Module {
    /** Time constant of the exponential FOV ease, in ms, when {@code smooth} is on. */
    private static final float EASE_MS = 70f;

    public final KeybindSetting zoomKey = add(new KeybindSetting("zoomKey",
            KeyBind.key(GLFW.GLFW_KEY_C)));
    public final NumberSetting factor = add(new NumberSetting("factor", 4.0, 1.5, 15.0, 0.5));
    public final BooleanSetting smooth = add(new BooleanSetting("smooth", true));
    public final BooleanSetting scrollToAdjust = add(new BooleanSetting("scrollToAdjust", true));
    public final BooleanSetting cinematicCamera = add(new BooleanSetting("cinematicCamera", true));

    private final InputState input;
    private final NotificationService notifications;

    /** 1 = no zoom; larger = narrower FOV. */
    private float current = 1f;
    /** The factor scrolling adjusts; seeded from the setting on each zoom-in. */
    private double scrollFactor = -1;
    /**
     * -1 marks that no frame has been seen yet, so the first applyToFov uses a dt of 0 instead of
     * a huge jump.
     */
    private long lastMs = -1;

    private boolean zooming;
    private boolean changedSmoothCamera;
    private boolean previousSmoothCamera;

    public ZoomModule(InputState input, NotificationService notifications) {
        super(builder("movement.zoom", ModuleCategory.MOVEMENT).enabledByDefault());
        this.input = input;
        this.notifications = notifications;
    }

    public boolean isZooming() {
        return zooming;
    }

    /** The current eased zoom factor. */
    public float currentZoom() {
        return current;
    }

    @Override
    protected void onTick() {
        class_310 mc = class_310.method_1551();
        // Zoom needs a player and no open screen, so opening a screen while the key is held ends
        // the zoom.
        boolean want = mc.field_1724 != null && mc.field_1755 == null
                && input.isDown(zoomKey.get());
        // Only press and release edges act. Holding the key does nothing further per tick.
        if (want == zooming) return;

        zooming = want;
        if (want) {
            // Fresh zoom starts from the configured factor, not wherever the
            // last one was scrolled to.
            scrollFactor = factor.get().doubleValue();
            // Smooth camera is touched only when it is off. changedSmoothCamera ensures
            // restoreCamera reverts only a change this module made.
            if (cinematicCamera.get() && !mc.field_1690.field_1914) {
                previousSmoothCamera = mc.field_1690.field_1914;
                mc.field_1690.field_1914 = true;
                changedSmoothCamera = true;
            }
        } else {
            restoreCamera(mc);
        }
    }

    @Override
    protected void onDisable() {
        zooming = false;
        // Snaps straight to 1 so no ease-out plays after the module is disabled.
        current = 1f;
        restoreCamera(class_310.method_1551());
    }

    @Override
    protected void onWorldLeave() {
        zooming = false;
        // Snaps to 1 so the next world starts unzoomed rather than easing out.
        current = 1f;
        restoreCamera(class_310.method_1551());
    }

    private void restoreCamera(class_310 mc) {
        if (changedSmoothCamera) {
            mc.field_1690.field_1914 = previousSmoothCamera;
            changedSmoothCamera = false;
        }
    }

    /** Eases the live factor toward the target and narrows {@code fov} with it. */
    public float applyToFov(float fov) {
        long now = class_156.method_658();
        long dt = lastMs < 0 ? 0 : now - lastMs;
        lastMs = now;

        // A disabled module eases back to 1 even if the zooming flag is still set.
        float target = isEnabled() && zooming ? (float) scrollFactor : 1f;
        if (!smooth.get()) {
            current = target;
        } else {
            // Framerate-independent exponential ease.
            current += (target - current) * (1f - (float) Math.exp(-dt / EASE_MS));
            // The exponential never quite arrives, so it snaps once within 0.002.
            if (Math.abs(target - current) < 0.002f) current = target;
        }

        // Factors at or below about 1 leave fov untouched. For example, fov 70 at 4x becomes 17.5.
        return current <= 1.0001f ? fov : fov / current;
    }

    /** Adjusts the zoom factor on scroll while zooming; returns false to leave scrolling alone. */
    public boolean onScroll(double amount) {
        // Returning false tells the caller this scroll was not consumed.
        if (!isEnabled() || !zooming || !scrollToAdjust.get() || amount == 0) {
            return false;
        }
        // Multiplicative so each notch is a felt change at any zoom level.
        double next = scrollFactor * (amount > 0 ? 1.25 : 0.8);
        // The lower clamp is the setting's minimum. The upper clamp is a fixed 30, so scrolling
        // can exceed the setting's 15 maximum.
        scrollFactor = Math.max(factor.min(), Math.min(30, next));
        // Locale.ROOT keeps a dot as the decimal separator whatever the user's locale.
        notifications.post(String.format(Locale.ROOT, "Zoom %.1fx", scrollFactor),
                NotificationService.Kind.INFO, 900);
        return true;
    }
}
