package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.input.InputState;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_156;
import net.minecraft.class_1747;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_5632;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

/**
 * Grid preview for shulker boxes whose size tracks the contents: 9 columns, and
 * between 3 and 6 rows.
 */
public final class ShulkerTooltipModule extends Module {

    /** The grid is 9 columns; the row count follows the contents. */
    public static final int COLUMNS = 9;

    /** Every preview is this many slots or more, and a multiple of nine. */
    private static final int MIN_SLOTS = 27;

    /** The biggest preview, which keeps the tooltip to at most six rows. */
    private static final int MAX_SLOTS = 54;

    /** Hide vanilla's contents list while the grid is shown. */
    public final BooleanSetting hideVanillaList = add(new BooleanSetting("hideVanillaList", true));

    /** Shade the preview panel toward the shulker box's own dye colour. */
    public final BooleanSetting tintByColour = add(new BooleanSetting("tintByColour", true));

    /** The bind that opens the detail panel. */
    public final KeybindSetting detailKey = add(new KeybindSetting("detailKey", KeyBind.key(GLFW.GLFW_KEY_LEFT_ALT)));

    /** Print a one-line hint under the grid. */
    public final BooleanSetting showHint = add(new BooleanSetting("showHint", true));

    /**
     * Some lore entries are paragraphs (crate descriptions) — keep a panel a sane
     * number of rows.
     */
    public static final int MAX_DETAIL_LINES = 14;

    /** Everything the preview draws, captured together in one record. */
    public record Preview(class_2371<class_1799> items, int tint, int selected,
                          List<class_2561> detail, boolean hint) implements class_5632 {
    }

    /** Live key state, read for the detail key. */
    private final InputState input;

    /** Contents + size of the last shulker preview, used when scrolling. */
    private class_9288 lastContents;
    /**
     * This is the rounded grid size (27–54), not the raw slot count, so the indices match the
     * drawn grid.
     */
    private int lastSize;
    /**
     * When the preview was last built. Scrolling is only consumed while the drawn
     * preview is at most {@link #HOVER_MS} old — so selection tracks what is on screen,
     * and a box that is no longer hovered leaves no invisible slot to cycle through.
     */
    private long lastPreviewMs = -1L;

    /** Slot highlighted by scrolling; -1 until one is picked. */
    private int selected = -1;

    /** @param input the live key source used to hold the detail panel. */
    public ShulkerTooltipModule(final InputState input) {
        super(builder("visuals.shulker_tooltip", ModuleCategory.VISUALS).enabledByDefault());
        this.input = input;
    }

    /** How long after the last preview scrolling still moves the selection. */
    private static final long HOVER_MS = 250L;

    /** Whether the detail panel (and scroll selection) key is held right now. */
    public boolean detailHeld() {
        // Right Alt also counts when the bind is left Alt.
        final KeyBind bind = detailKey.get();
        // The Right Alt alias only applies when the bind is a key bind on Left Alt; any other bind
        // must be held exactly.
        return input.isDown(bind)
                || (bind.type() == KeyBind.Type.KEY
                && bind.code() == GLFW.GLFW_KEY_LEFT_ALT
                && input.isDown(KeyBind.key(GLFW.GLFW_KEY_RIGHT_ALT)));
    }

    /** The highlighted slot, or -1 when none is picked yet. */
    public int selected() {
        return this.selected;
    }

    /**
     * Advances the selection. Only live while the configured detail key is held — off
     * it, shulker tooltips scroll exactly like the rest of the game — and only while
     * the grid is actually on screen. Hovering a different box restarts the pick.
     * Returns whether the event was consumed.
     */
    public boolean onScroll(final double amount) {
        // Returning false lets the scroll reach the game as usual. That happens while disabled, on
        // a zero amount, before any preview has been built, or when the key is not held.
        if (!this.isEnabled() || amount == 0.0D || this.lastContents == null || !this.detailHeld()) {
            return false;
        }

        // A preview older than 250 ms counts as no longer hovered, so the scroll passes through.
        if (class_156.method_658() - this.lastPreviewMs > HOVER_MS) {
            return false;
        }

        // One buffer per scroll event, not per frame.
        final class_2371<class_1799> items = class_2371.method_10213(this.lastSize, class_1799.field_8037);
        // Filled the same way as the drawn grid, so indices line up with what is on screen.
        this.lastContents.method_57492(items);

        // Step from the current pick (or just outside the ends) to the next filled slot,
        // wrapping around.
        final int delta = amount < 0 ? 1 : -1;
        int index = this.selected < 0 ? (delta > 0 ? -1 : 0) : this.selected;
        // At most lastSize steps, so each slot, the current one last, is checked once. Example:
        // size 27, selected 26, forward wraps to 0 if slot 0 is filled.
        for (int n = 0; n < this.lastSize; n++) {
            index = Math.floorMod(index + delta, this.lastSize);
            if (!items.get(index).method_7960()) {
                this.selected = index;
                return true;
            }
        }

        // Consumed even when no filled slot was found, so the scroll never leaks to the screen
        // behind the tooltip.
        return true;
    }

    /**
     * Builds a preview for a stack with non-empty container contents; empty for
     * anything else.
     */
    public Optional<Preview> preview(final class_1799 stack) {
        if (!this.isEnabled() || stack.method_7960()) {
            return Optional.empty();
        }

        final class_9288 contents = stack.method_58694(class_9334.field_49622);
        // Empty contents get no preview, so an empty box shows vanilla's tooltip unchanged.
        if (contents == null || !contents.method_59714().iterator().hasNext()) {
            return Optional.empty();
        }

        // The grid is the slot count rounded up to whole rows, clamped to 27–54.
        final int size = (int) contents.method_57489().count();
        // Examples: 5 slots round to 9 and are raised to 27; 30 round to 36; 60 round to 63 and
        // are capped at 54.
        final int rounded = Math.min(MAX_SLOTS, Math.max(MIN_SLOTS, ((size + COLUMNS - 1) / COLUMNS) * COLUMNS));
        final class_2371<class_1799> items = class_2371.method_10213(rounded, class_1799.field_8037);
        contents.method_57492(items);

        // A different box than last frame resets the pick, so selection never carries
        // over and lands on an unrelated slot.
        if (!contents.equals(this.lastContents)) {
            // Runs before lastContents is replaced below, so the comparison is against the
            // previous preview.
            this.selected = -1;
        }
        this.lastContents = contents;
        this.lastSize = rounded;
        // onScroll compares this timestamp against HOVER_MS.
        this.lastPreviewMs = class_156.method_658();

        final boolean details = this.detailHeld();
        // While inspecting, land on the first filled slot unless the pick is still valid.
        if (details && (this.selected < 0 || this.selected >= rounded || items.get(this.selected).method_7960())) {
            this.selected = firstNonEmpty(items);
        }
        // Without the key the highlight is hidden, but selected is kept for the next time the key
        // is held.
        final int shown = details ? this.selected : -1;

        List<class_2561> detail = List.of();
        if (shown >= 0) {
            // Only built while the detail key is held; capped, since some lore runs long.
            final List<class_2561> lines = class_437.method_25408(class_310.method_1551(), items.get(shown));
            // Example: a 20-line tooltip keeps its first 14 lines. List.copyOf gives an
            // unmodifiable list.
            detail = lines.size() > MAX_DETAIL_LINES
                    ? List.copyOf(lines.subList(0, MAX_DETAIL_LINES))
                    : List.copyOf(lines);
        }

        int tint = 0;
        if (this.tintByColour.get()
                && stack.method_7909() instanceof final class_1747 block
                && block.method_7711() instanceof final class_2480 box) {
            // The undyed box has no colour and gets a fixed tint.
            final class_1767 colour = box.method_10528();
            // Colour values are forced opaque, so a tint is never 0, which the component reads as
            // "no tint". With tintByColour off, or for a non-box stack, tint stays 0.
            tint = colour == null ? 0xFF8E6A8E : 0xFF000000 | colour.method_7787();
        }

        // The hint is only offered while not inspecting, since the details take its place.
        return Optional.of(new Preview(items, tint, shown, detail,
                !details && this.showHint.get()));
    }

    /**
     * Returns -1 when every slot is empty; -1 draws no highlight.
     */
    private static int firstNonEmpty(final class_2371<class_1799> items) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether our component replaces vanilla's. Both booleans must hold: toggling the
     * module off has to restore vanilla rather than go quiet.
     */
    public boolean hidesVanillaList(final class_9288 contents) {
        // Contents are checked again so an empty box keeps vanilla's list; preview() builds
        // nothing for it.
        return this.isEnabled() && this.hideVanillaList.get()
                && contents.method_59714().iterator().hasNext();
    }
}
