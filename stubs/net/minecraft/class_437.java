// Stand-in for Minecraft's Screen (intermediary class_437): a GUI screen with client, size and font; overridable render/input hooks with plain defaults.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 {
    /**
     * Tooltip lines for an item, as method_25408 returns them; the host's caller sets this
     * (default: no lines).
     */
    public static Function<class_1799, List<class_2561>> tooltipLines = stack -> new ArrayList<>();

    /** The client. */
    public class_310 field_22787;
    /** Scaled width. */
    public int field_22789;
    /** Scaled height. */
    public int field_22790;
    /** Font. */
    public class_327 field_22793;

    /**
     * This screen's Fabric per-screen events (ScreenEvents.afterRender, ScreenMouseEvents.allowMouseScroll ...),
     * keyed by callback type; emptied each time the screen is initialised.
     */
    public final Map<Class<?>, Object> fabricScreenEvents = new HashMap<>();

    protected class_437(class_2561 title) {
        // The title is dropped in this stub, whereas Minecraft's Screen stores it.
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787.field_1772;
    }

    /**
     * Initialises the screen at the given scaled size: sets client, font and size, drops the
     * screen's previous per-screen Fabric events, runs init(), then fires ScreenEvents.AFTER_INIT.
     */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        fabricScreenEvents.clear();
        init();
        // Only AFTER_INIT fires in this stub; with Fabric's screen API on Minecraft,
        // ScreenEvents.BEFORE_INIT also fires before init().
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** Screen-specific set-up; runs on each initialisation. */
    protected void init() {
    }

    /** The tooltip lines of stack (from tooltipLines). */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        return tooltipLines.apply(stack);
    }

    /** Render. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Render background. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Mouse clicked; true when handled. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        // This stub always returns false, whereas Minecraft's Screen first offers the click to its
        // child elements.
        return false;
    }

    /** Mouse dragged. */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    /** Mouse released. */
    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** Mouse scrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Key pressed. */
    public boolean method_25404(class_11908 input) {
        return false;
    }

    /** Character typed. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** Whether the game pauses while this screen is open. */
    public boolean method_25421() {
        return true;
    }

    /** Close: back to the game (no screen). */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Runs when the client replaces this screen. */
    public void method_25432() {
    }
}
