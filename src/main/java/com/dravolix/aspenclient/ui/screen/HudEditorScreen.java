/*
 * Lets the player rearrange the HUD over the running game, using HudRenderer for the widget list,
 * their bounds as x, y, width, height arrays, and moveTo for every position change. A left press
 * records the topmost widget under the cursor plus a grab offset. Each drag step turns the cursor
 * into a top-left corner, optionally snaps it through HudLayout.snap against screen and sibling
 * lines, then moves the widget. Release clears the drag. Rendering lays out the toolbar before
 * anything reads its positions.
 */
package com.dravolix.aspenclient.ui.screen;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudRenderer;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.ui.component.Labels;
import com.dravolix.aspenclient.ui.component.TextButton;
import com.dravolix.aspenclient.ui.component.UiContext;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * In-game HUD layout editor. Drag widgets with the mouse, or select one and nudge it
 * with the arrow keys (Shift = steps of 10). Right-click, Delete or Backspace resets a
 * widget's position; scrolling over a widget changes its scale.
 *
 * <p>Each enabled widget's bounds are outlined, with a toggleable snap (default on,
 * 4px) whose alignment lines appear while dragging. The widget under the cursor is
 * named, and the reset button must be clicked twice to return every widget to its
 * default position.
 */
public final class HudEditorScreen extends class_437 {
    /**
     * Serves both as the snap distance given to HudLayout.snap and as the margin of the two
     * screen-edge snap lines.
     */
    private static final int SNAP = 4;
    /**
     * How long the reset button stays armed after its first click.
     */
    private static final long RESET_ARM_MS = 4000L;
    /**
     * Static, so the snap choice carries over to every editor opened later in the same run.
     */
    private static boolean snapEnabled = true;

    @Nullable private final class_437 parent;
    private final HudRenderer hud;
    private final UiContext ui;
    private final TextButton done;
    private final TextButton snapToggle;
    private final TextButton resetLayout;
    private final List<TextButton> toolbar;

    /**
     * Set only between a left press on a widget and the next release; guide lines are drawn only
     * while it is non-null.
     */
    @Nullable private HudWidget dragging;
    @Nullable private HudWidget selected;
    /**
     * Cursor minus widget top-left at press time, so a dragged widget keeps its offset under the
     * cursor instead of jumping its corner to it.
     */
    private int grabX;
    private int grabY;
    /**
     * Integer.MIN_VALUE means no guide line on that axis.
     */
    private int guideX = Integer.MIN_VALUE;
    private int guideY = Integer.MIN_VALUE;
    /**
     * -1 means not armed; otherwise the time of the first reset click.
     */
    private long resetArmedAt = -1L;

    public HudEditorScreen(@Nullable class_437 parent, AspenClient mod) {
        super(class_2561.method_43471("aspenclient.hudeditor.title"));
        this.parent = parent;
        hud = mod.hud();
        ui = new UiContext(mod.theme(), new UiText(mod.clientModule(), field_22793), mod.clientModule(), mod.keybinds());
        done = TextButton.boxed(ui, () -> ui.text.translated("aspenclient.hudeditor.done", UiText.Weight.MEDIUM), this::method_25419);
        // The label lambda reads snapEnabled each time it is called, so it can follow the toggle.
        snapToggle = TextButton.boxed(ui, () -> ui.text.translated(
                snapEnabled ? "aspenclient.hudeditor.snap_on" : "aspenclient.hudeditor.snap_off",
                UiText.Weight.MEDIUM), () -> snapEnabled = !snapEnabled);
        resetLayout = TextButton.boxed(ui, () -> ui.text.translated(
                resetArmed() ? "aspenclient.hudeditor.reset_confirm" : "aspenclient.hudeditor.reset",
                UiText.Weight.MEDIUM), this::onReset);
        // This order is the left-to-right toolbar order; render sizes the backing card from the
        // first and last entries.
        toolbar = List.of(done, snapToggle, resetLayout);
    }

    /**
     * Armed only inside the window, e.g. armed at 10000 ms: a click at 13500 confirms (3500 <
     * 4000), a click at 14000 just re-arms.
     */
    private boolean resetArmed() {
        return resetArmedAt >= 0L && class_156.method_658() - resetArmedAt < RESET_ARM_MS;
    }

    private void onReset() {
        if (resetArmed()) {
            resetArmedAt = -1L;
            // Resets every widget from hud.widgets(), disabled ones included.
            hud.widgets().forEach(HudWidget::resetPosition);
        }
        else {
            resetArmedAt = class_156.method_658();
        }
    }

    private List<HudWidget> enabled() {
        List<HudWidget> list = new ArrayList<>();
        for (HudWidget w : hud.widgets()) {
            if (w.isEnabled()) {
                list.add(w);
            }
        }
        return list;
    }

    private int[] boundsOf(HudWidget widget) {
        // A copy, so the editor's arrays stay separate from whatever hud.bounds returns.
        return hud.bounds(widget, field_22789, field_22790).clone();
    }

    @Nullable
    private HudWidget widgetAt(double mx, double my) {
        List<HudWidget> list = enabled();
        // Scans last to first, so when widgets overlap the later one in the list wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            int[] b = boundsOf(list.get(i));
            // Hit box grows 1px per side, e.g. bounds (10, 20, 30, 8) test against (9, 19, 32,
            // 10).
            if (UiDraw.inside(mx, my, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Light scrim over the world behind the editor. */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        g.method_25294(0, 0, field_22789, field_22790, 0x59000000);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Recomputed every frame so the toolbar follows window resizes; positions read below and
        // by clicks depend on it.
        layoutToolbar();

        // Guides are drawn before the widgets, so widgets paint over them.
        if (snapEnabled && dragging != null) {
            if (guideX != Integer.MIN_VALUE) UiDraw.rect(g, guideX, 0, 1, field_22790, Theme.withAlpha(ui.theme.accent(), 0.8f));
            if (guideY != Integer.MIN_VALUE) UiDraw.rect(g, 0, guideY, field_22789, 1, Theme.withAlpha(ui.theme.accent(), 0.8f));
        }

        hud.renderAll(g, true);
        // While dragging, the dragged widget stays highlighted even if the cursor slips off it.
        HudWidget hovered = dragging != null ? dragging : widgetAt(mouseX, mouseY);
        List<HudWidget> list = enabled();
        for (HudWidget w : list) {
            int[] b = boundsOf(w);
            boolean active = w == hovered || w == selected;
            int colour = active ? ui.theme.accent() : Theme.withAlpha(0xFFE6EDF3, 0.4f);
            // Outline sits 2px outside the widget bounds.
            UiDraw.roundOutline(g, UiDraw.Radius.SMALL, b[0] - 2, b[1] - 2, b[2] + 4, b[3] + 4, colour);
        }

        if (hovered != null) {
            int[] b = boundsOf(hovered);
            class_2561 name = ui.text.of(Labels.translateOr(hovered.nameKey(), hovered.id()), UiText.Weight.SEMIBOLD);
            class_2561 hint = ui.text.translated("aspenclient.hudeditor.widget_hint", UiText.Weight.REGULAR);
            int nw = ui.text.width(name);
            int hw = Math.round(ui.text.width(hint) * 0.8f);
            int lw = nw + 5 + hw;
            // Label goes 13px above the widget unless that leaves under 2px of top margin, e.g.
            // top 8 gives -5, so it drops to 5px below the widget's bottom.
            int ly = b[1] - 13 >= 2 ? b[1] - 13 : b[1] + b[3] + 5;
            // Clamped to a 2px margin, e.g. width 320, label 100, widget x 250 gives min(218, 250)
            // = 218.
            int lx = Math.max(2, Math.min(field_22789 - lw - 2, b[0]));
            ui.text.draw(g, name, lx, ly, ui.theme.accent());
            ui.text.drawScaled(g, hint, lx + nw + 5, ly + 1, Theme.TEXT_SECONDARY, 0.8f);
            ui.pointer();
        }

        if (list.isEmpty()) {
            class_2561 hint = ui.text.translated("aspenclient.hudeditor.empty", UiText.Weight.MEDIUM);
            ui.text.draw(g, hint, (field_22789 - ui.text.width(hint)) / 2, field_22790 / 2 - 4, Theme.TEXT_SECONDARY);
        }

        // The card spans from the first button's left edge to the last button's right edge with
        // 4px padding.
        int tbX = toolbar.get(0).x() - 4;
        int tbW = toolbar.get(toolbar.size() - 1).x() + toolbar.get(toolbar.size() - 1).width() + 4 - tbX;
        UiDraw.card(g, UiDraw.Radius.MEDIUM, tbX, done.y() - 4, tbW, done.height() + 8, Theme.PANEL, Theme.BORDER);
        for (TextButton button : toolbar) button.render(g, mouseX, mouseY);
        ui.applyCursor(g);
    }

    private void layoutToolbar() {
        // Starting at -4 cancels the gap after the last button, e.g. widths 30, 40, 50 become 42 +
        // 52 + 62 + 3*4 - 4 = 164.
        int total = -4;
        for (TextButton b : toolbar) total += b.preferredWidth() + 12 + 4;
        int x = (field_22789 - total) / 2;
        int y = field_22790 - 26;
        for (TextButton b : toolbar) {
            int w = b.preferredWidth() + 12;
            b.setBounds(x, y, w, 16);
            x += w + 4;
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798();
        double my = event.comp_4799();
        // The toolbar sees clicks first, so a widget under it cannot be grabbed through a button.
        for (TextButton b : toolbar) {
            if (b.mouseClicked(mx, my, event.method_74245())) return true;
        }

        HudWidget hit = widgetAt(mx, my);
        // Clicking empty space clears the selection and leaves the event unhandled.
        if (hit == null) {
            selected = null;
            return false;
        }
        selected = hit;
        // Button 1 resets without starting a drag; buttons other than 0 and 1 only select.
        if (event.method_74245() == 1) {
            hit.resetPosition();
            return true;
        }
        if (event.method_74245() == 0) {
            int[] b = boundsOf(hit);
            dragging = hit;
            grabX = (int) mx - b[0];
            grabY = (int) my - b[1];
        }
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (dragging == null) return false;
        int[] b = boundsOf(dragging);
        // Candidate top-left is the cursor minus the grab offset.
        int x = (int) Math.round(event.comp_4798()) - grabX;
        int y = (int) Math.round(event.comp_4799()) - grabY;
        // Cleared each step so nothing from an earlier step remains when snap is off.
        guideX = Integer.MIN_VALUE;
        guideY = Integer.MIN_VALUE;
        if (snapEnabled) {
            // One-element out-parameter for the guide HudLayout.snap reports; guideX is copied
            // before the array is reused for y.
            int[] guide = new int[1];
            int[] xs = snapTargets(true);
            // The x axis passes the width and horizontal targets; the y call passes the height and
            // vertical ones.
            x = HudLayout.snap(x, b[2], xs, xs.length, SNAP, guide);
            guideX = guide[0];
            int[] ys = snapTargets(false);
            y = HudLayout.snap(y, b[3], ys, ys.length, SNAP, guide);
            guideY = guide[0];
        }
        hud.moveTo(dragging, x, y, field_22789, field_22790);
        return true;
    }

    /** Snap lines: both screen margins, the screen centre, and the start, centre and end of every other enabled widget. */
    private int[] snapTargets(boolean horizontal) {
        List<HudWidget> others = enabled();
        // Excludes the dragged widget so it never snaps to its own edges.
        others.remove(dragging);
        int size = horizontal ? field_22789 : field_22790;
        // Three screen lines plus start, centre and end per other widget, e.g. two others give 9
        // entries.
        int[] t = new int[3 + others.size() * 3];
        t[0] = SNAP;
        t[1] = size / 2;
        t[2] = size - SNAP;
        int i = 3;
        for (HudWidget o : others) {
            int[] b = boundsOf(o);
            int start = horizontal ? b[0] : b[1];
            int len = horizontal ? b[2] : b[3];
            t[i++] = start;
            // Integer centre, e.g. start 10, length 25 gives 22.
            t[i++] = start + len / 2;
            t[i++] = start + len;
        }
        return t;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Returns true only when a drag actually ended, so other releases pass on.
        boolean was = dragging != null;
        dragging = null;
        guideX = Integer.MIN_VALUE;
        guideY = Integer.MIN_VALUE;
        return was;
    }

    /** Scroll to scale the widget under the cursor, keeping its top-left corner in place. */
    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        HudWidget hit = widgetAt(mx, my);
        // A purely horizontal scroll (vertical 0) is ignored.
        if (hit == null || vertical == 0.0) return false;
        int[] before = boundsOf(hit);
        // Each event adds or subtracts 0.05 whatever the scroll amount, e.g. 1.0 becomes 1.05.
        hit.scale.set(hit.scale.get().doubleValue() + (vertical > 0 ? 0.05 : -0.05));
        // Re-applies the pre-scale top-left so the widget is anchored there after resizing.
        hud.moveTo(hit, before[0], before[1], field_22789, field_22790);
        selected = hit;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        // Escape closes the editor whether or not a widget is selected.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (selected != null) {
            // Steps 10 pixels instead of 1 when method_74239 reports true.
            int step = event.method_74239() ? 10 : 1;
            // Each key sets at most one axis, so one event moves along one axis only.
            int dx = key == GLFW.GLFW_KEY_LEFT ? -step : key == GLFW.GLFW_KEY_RIGHT ? step : 0;
            int dy = key == GLFW.GLFW_KEY_UP ? -step : key == GLFW.GLFW_KEY_DOWN ? step : 0;
            if (dx != 0 || dy != 0) {
                int[] b = boundsOf(selected);
                hud.moveTo(selected, b[0] + dx, b[1] + dy, field_22789, field_22790);
                return true;
            }
            if (key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE) { // delete / backspace -> reset selected widget
                selected.resetPosition();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game from pausing while the editor is open.
        return false;
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen; a null parent closes back to the game.
        field_22787.method_1507(parent);
    }

    @Nullable
    public HudWidget selected() {
        return selected;
    }

    /**
     * A null argument clears the selection, which turns off arrow-key nudging and key reset.
     */
    public void select(@Nullable HudWidget widget) {
        selected = widget;
    }
}
