package com.dravolix.aspenclient.module.clicks;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.input.InputState;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.service.NotificationService;
import com.dravolix.aspenclient.ui.component.KeybindWidget;

import net.minecraft.class_156;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * <h2>High-CPS autoclicker</h2>
 * Clicks a mouse button at a chosen rate by pressing the matching Minecraft key binding.
 *
 * <h3>Acknowledgement gate</h3>
 * Enabling requires the {@code acknowledged} setting; without it the module refuses to turn on
 * and posts a safety notification. Clicking pauses outside a world, while a screen is open and,
 * if {@code stopOnFocusLoss} is set, while the window is not focused. The emergency stop key
 * disables the module in every mode.
 *
 * <h3>How input works</h3>
 * Each click looks up the key bound to the chosen action in Controls and presses that binding
 * ({@link class_304#method_1420}); no packets are sent by this module.
 */
public final class AutoclickerModule extends Module
{

    /**
     * Picks which binding click() presses: LEFT, RIGHT and MIDDLE map to field_1886, field_1904
     * and field_1871 of mc.field_1690.
     */
    public enum Button
    {
        LEFT, RIGHT, MIDDLE
    }

    /**
     * HOLD clicks only while activationKey is physically down; TOGGLE flips a latch on each
     * activationKey press and clicks while the latch is set.
     */
    public enum Mode
    {
        HOLD,
        TOGGLE
    }

    // --- settings -------------------------------------------------------------------------------

    public final BooleanSetting acknowledged = add(new BooleanSetting("acknowledged", false));

    public final EnumSetting<Button> button = add(new EnumSetting<>("button", Button.LEFT));

    /**
     * The 1 to 500 range matches ClickScheduler.MAX_CPS; at 500 CPS a 50 ms tick has 25 clicks
     * due, which stays under MAX_PER_TICK.
     */
    public final NumberSetting cps = add(new NumberSetting("cps", 10, 1, ClickScheduler.MAX_CPS, 1));

    public final EnumSetting<Mode> mode = add(new EnumSetting<>("mode", Mode.HOLD));

    public final KeybindSetting activationKey = add(new KeybindSetting("activationKey", KeyBind.mouse(GLFW.GLFW_MOUSE_BUTTON_4)));

    /**
     * Checked before the activation key in onKeyPressed, so it still disables the module even if
     * both settings hold the same key.
     */
    public final KeybindSetting emergencyStopKey = add(new KeybindSetting("emergencyStopKey", KeyBind.key(GLFW.GLFW_KEY_END)));

    public final BooleanSetting stopOnFocusLoss = add(new BooleanSetting("stopOnFocusLoss", true));

    // --- state ----------------------------------------------------------------------------------

    private final InputState input;
    private final NotificationService notifications;

    /**
     * Stopped whenever clicking stops, so the next start gives one immediate click rather than a
     * catch-up burst.
     */
    private final ClickScheduler scheduler = new ClickScheduler();

    /** Toggle-mode latch; ignored in {@link Mode#HOLD}. */
    private boolean toggledOn;

    /** Whether clicks are currently being produced. */
    private boolean clicking;

    /** Total clicks sent. */
    private long clicksSent;

    /**
     * @param input         shared physical-input tracker
     * @param notifications toast service
     */
    public AutoclickerModule(InputState input, NotificationService notifications)
    {
        super(builder("clicks.autoclicker", ModuleCategory.CLICKS).withToggleKey().safetySensitive());
        this.input = input;
        this.notifications = notifications;
    }

    /**
     * @return {@code true} while a click is being produced right now
     */
    public boolean isClicking()
    {
        return clicking;
    }

    /**
     * @return total clicks sent
     */
    public long clicksSent()
    {
        return clicksSent;
    }

    // --- lifecycle ------------------------------------------------------------------------------

    /**
     * Refuses to arm until the user has acknowledged the risk.
     */
    @Override
    protected boolean canEnable()
    {
        // Returning false keeps the module off; the notification names the setting that has to be
        // turned on first.
        if (!acknowledged.get())
        {
            notifications.post("Turn on “Only where automation is allowed” first", NotificationService.Kind.SAFETY);
            return false;
        }
        return true;
    }

    /**
     * Announces how to use and how to stop it.
     */
    @Override
    protected void onEnable()
    {
        // TOGGLE always starts unlatched, so enabling never produces a click until the activation
        // key is pressed.
        toggledOn = false;
        notifications.post("Autoclicker on · " + describe(activationKey.get())
                + (mode.get() == Mode.HOLD ? " (hold)" : " (toggle)")
                + " · " + describe(emergencyStopKey.get()) + " stops", NotificationService.Kind.WARNING, 4000L);
    }

    /**
     * Clears all clicking state.
     */
    @Override
    protected void onDisable()
    {
        // Without this, isClicking could still report true after the module is off.
        stop();
    }

    /**
     * Stops when the player leaves the world.
     */
    @Override
    protected void onWorldLeave()
    {
        // The module stays enabled here; only the latch and the schedule are cleared, so TOGGLE
        // needs a fresh key press in the next world.
        stop();
    }

    /**
     * Latch, flag and schedule are reset together; a schedule left running would report clicks due
     * for the time spent stopped.
     */
    private void stop()
    {
        toggledOn = false;
        clicking = false;
        scheduler.stop();
    }

    /**
     * <p>Decides whether clicking may run this tick. Pure (no Minecraft access).</p>
     *
     * @param inWorld         whether the local player and world exist
     * @param screenOpen      whether a screen is open
     * @param windowActive    whether the game window has focus
     * @param requireFocus    the {@link #stopOnFocusLoss} setting
     * @return a short reason why clicking is blocked, or {@code null} when it may run
     */
    static String blockedReason(boolean inWorld, boolean screenOpen, boolean windowActive, boolean requireFocus)
    {
        // Checked in priority order and only the first reason is returned, so a missing world
        // hides an open screen. Plain booleans keep it testable without a running client.
        if (!inWorld) {
            return "not in a world";
        }
        if (screenOpen) {
            return "a screen is open";
        }
        if (requireFocus && !windowActive) {
            return "window not focused";
        }
        return null;
    }

    // --- ticking --------------------------------------------------------------------------------

    /**
     * Sends as many clicks as the schedule says are due while the activation key is held (or
     * toggled on) and nothing blocks clicking.
     */
    @Override
    protected void onPreTick()
    {
        class_310 mc = class_310.method_1551();

        // Both mc.field_1724 and mc.field_1687 non-null count as being in a world; a non-null
        // mc.field_1755 counts as an open screen.
        String blocked = blockedReason(mc.field_1724 != null && mc.field_1687 != null, mc.field_1755 != null,
                mc.method_1569(), stopOnFocusLoss.get());
        // A block also drops the TOGGLE latch, so opening a screen or losing focus ends a toggled
        // session instead of pausing it.
        if (blocked != null)
        {
            if (toggledOn)
            {
                toggledOn = false;
            }
            clicking = false;
            scheduler.stop();
            return;
        }

        boolean wanted = mode.get() == Mode.HOLD ? input.isDown(activationKey.get()) : toggledOn;
        // Stopping the schedule on release means the next press starts with an immediate click,
        // not with clicks owed for the idle time.
        if (!wanted)
        {
            clicking = false;
            scheduler.stop();
            return;
        }

        long now = class_156.method_658();
        // Seeded lazily on the first wanted tick, which makes the first click due right away.
        if (!scheduler.running())
        {
            scheduler.start(now);
        }
        clicking = true;

        // Never more than MAX_PER_TICK clicks per tick, whatever the rate.
        int due = scheduler.due(now, cps.get().doubleValue());
        for (int i = 0; i < due; i++)
        {
            // A failed click has already disabled the module, so the remaining clicks due this
            // tick are dropped.
            if (!click(mc))
            {
                break;
            }
        }
    }

    /**
     * <p>Clicks once by pressing the key currently bound to the chosen action. If that action has
     * no key bound, the module disables itself and reports why.</p>
     *
     * @return whether the click was dispatched (so the caller can stop the loop on failure)
     */
    private boolean click(class_310 mc)
    {
        class_304 binding = switch (button.get())
        {
            case LEFT -> mc.field_1690.field_1886;
            case RIGHT -> mc.field_1690.field_1904;
            case MIDDLE -> mc.field_1690.field_1871;
        };

        // Looked up on every click, so rebinding the action in Controls applies from the next
        // click.
        class_3675.class_306 key = class_3675.method_15981(binding.method_1428());
        // field_16237 is treated as no key bound; pressing it would do nothing, so the module
        // turns itself off instead of counting clicks that never happen.
        if (key == class_3675.field_16237)
        {
            notifications.post("Autoclicker stopped: that action has no key bound in Controls", NotificationService.Kind.SAFETY);
            setEnabled(false);
            return false;
        }

        // clicksSent counts only presses that were actually dispatched.
        class_304.method_1420(key);
        clicksSent++;
        return true;
    }

    // --- key handling ---------------------------------------------------------------------------

    /** Toggles on the activation key and handles the emergency stop in every mode. */
    @Override
    protected boolean onKeyPressed(KeyBind pressed)
    {
        // Handled in both modes, and before the toggle branch; returning true reports the key as
        // handled.
        if (emergencyStopKey.matches(pressed))
        {
            setEnabled(false);
            notifications.post("Autoclicker stopped (emergency stop)", NotificationService.Kind.SAFETY);
            return true;
        }

        if (mode.get() == Mode.TOGGLE && activationKey.matches(pressed))
        {
            // Turning the latch off stops the schedule immediately rather than on the next tick.
            toggledOn = !toggledOn;
            if (!toggledOn)
            {
                clicking = false;
                scheduler.stop();
            }
            return true;
        }
        return false;
    }

    /** Human-readable name for a bind, reusing the widget's bind-name formatting. */
    private static String describe(KeyBind bind)
    {
        return KeybindWidget.displayName(bind).getString();
    }

    /**
     * @return a one-line status for the enabled list, or {@code null} when the module is disabled
     */
    public String statusLine()
    {
        // A disabled module contributes no status line.
        if (!isEnabled())
        {
            return null;
        }
        return clicking
                ? "AUTOCLICKING · " + cps.getInt() + " CPS · " + describe(emergencyStopKey.get()) + " to stop"
                : "Autoclicker armed · " + describe(activationKey.get()) + (mode.get() == Mode.HOLD ? " (hold)" : " (toggle)");
    }
}
