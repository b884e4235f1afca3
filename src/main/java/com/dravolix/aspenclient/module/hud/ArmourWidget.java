/*
 * Shows the four armour stacks in a row through SlotBar, each with an optional durability label
 * and colour. update fills the parallel stacks, labels and colours arrays, either from the player
 * or, outside live play, from a shared sample set. renderContent then hands those same arrays,
 * with EMPTY, to SlotBar.render, and visible reads the any flag that update sets, so update has to
 * run first in a frame. At its default spot the row shifts by -29 in x when certain hotbar
 * conditions hold.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.hud.SlotBar;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4061;

/**
 * The four equipped armour pieces with their durability, drawn with vanilla's empty-slot imagery.
 *
 * <p>It claims its whole area with {@link #drawsOwnBackground()}.
 */
public final class ArmourWidget extends HudWidget {

    /** Helmet → boots: the order the pieces are displayed, head first. */
    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** The empty-slot shading vanilla uses, indexed to match {@link #SLOTS}. */
    private static final class_2960[] EMPTY = {
        class_2960.method_60656("container/slot/helmet"),
        class_2960.method_60656("container/slot/chestplate"),
        class_2960.method_60656("container/slot/leggings"),
        class_2960.method_60656("container/slot/boots")};

    /**
     * Half of the four-slot bar width is subtracted on top of -95, so the offset grows more
     * negative as SlotBar.width(4) grows; HeldItemsWidget mirrors this with positive values.
     */
    static final int DEFAULT_OFFSET_X = -95 - SlotBar.width(4) / 2;

    /**
     * The mode also decides contentHeight and is passed to SlotBar both when labels are built and
     * when rendering.
     */
    public final EnumSetting<SlotBar.DurabilityText> durabilityText = add(new EnumSetting<>("durabilityText", SlotBar.DurabilityText.NONE));
    /**
     * When off, every slot uses the widget's textColour instead of a colour from
     * SlotBar.durabilityColour.
     */
    public final BooleanSetting colourByDurability = add(new BooleanSetting("colourByDurability", true));

    /** Whether the row shows when no armour is worn. */
    public final BooleanSetting showWhenEmpty = add(new BooleanSetting("showWhenEmpty", true));

    /**
     * Static, so it is built once on first use and shared by every instance; its order matches
     * SLOTS.
     */
    private static class_1799[] preview;

    private static class_1799[] previewItems() {
        if (preview == null) {
            // A sample armour set for the editor preview.
            preview = new class_1799[]{new class_1799(class_1802.field_8805), new class_1799(class_1802.field_8058),
                    new class_1799(class_1802.field_8348), new class_1799(class_1802.field_8285)};
        }
        return preview;
    }

    /**
     * Parallel arrays indexed like SLOTS and EMPTY, reused each frame rather than reallocated.
     */
    private final class_1799[] stacks = new class_1799[4];
    private final class_2561[] labels = new class_2561[4];
    private final int[] colours = new int[4];
    /**
     * The text each label was last built from; entries start null, so the first update builds all
     * four labels.
     */
    private final String[] lastLabel = new String[4];
    /**
     * True when the last update found at least one non-empty stack.
     */
    private boolean any;

    public ArmourWidget() {
        // hideChipBackgroundSettings pairs with drawsOwnBackground returning true.
        super(builder("hud.armour", ModuleCategory.HUD).enabledByDefault(), HudLayout.Anchor.BOTTOM_CENTER, DEFAULT_OFFSET_X, 0);
        hideChipBackgroundSettings();
    }

    @Override
    public boolean drawsOwnBackground() {
        return true;
    }

    @Override
    public void update(HudContext ctx) {
        // Reset before the loop so the flag reflects only this frame's stacks.
        any = false;
        for (int i = 0; i < 4; i++) {
            // Outside live play the sample set from previewItems is read instead of the player's
            // equipment.
            stacks[i] = ctx.live() ? ctx.mc.field_1724.method_6118(SLOTS[i]) : previewItems()[i];
            any |= !stacks[i].method_7960();

            String s = SlotBar.durabilityLabel(stacks[i], durabilityText.get());
            // The label component is rebuilt only when its text changes; s must be non-null for
            // the equals call.
            if (!s.equals(lastLabel[i])) { lastLabel[i] = s; labels[i] = SlotBar.label(ctx, s); }
            // Colours are recomputed every frame, as they are cheap and follow the current
            // setting.
            colours[i] = colourByDurability.get() ? SlotBar.durabilityColour(stacks[i]) : textColour.argb();
        }
    }

    @Override
    public boolean visible(HudContext ctx) {
        // Shown when anything is worn, when empty slots are wanted, or in the editor preview.
        return any || showWhenEmpty.get() || ctx.preview();
    }

    @Override
    public int contentWidth(HudContext ctx) {
        // Always four slots wide, even with empty slots, so the row keeps its size.
        return SlotBar.width(4);
    }

    @Override
    public int contentHeight(HudContext ctx) {
        return SlotBar.height(durabilityText.get());
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        SlotBar.render(g, ctx, stacks, EMPTY, labels, colours, durabilityText.get());
    }

    @Override
    public int dynamicOffsetX(HudContext ctx) {
        // Only the live game at the default position is shifted; a moved widget or the editor
        // preview keeps its offset exactly.
        if (!ctx.live() || !atDefaultPosition()) return 0;

        // offhandOnLeft needs a non-empty method_6079 stack and method_6068 equal to field_6183;
        // indicatorOnLeft needs method_41753 equal to field_18153 and method_6068 equal to
        // field_6182.
        boolean offhandOnLeft = !ctx.mc.field_1724.method_6079().method_7960()
                && ctx.mc.field_1724.method_6068() == class_1306.field_6183;
        boolean indicatorOnLeft = ctx.mc.field_1690.method_42565().method_41753() == class_4061.field_18153
                && ctx.mc.field_1724.method_6068() == class_1306.field_6182;
        // Either condition gives the same -29; both together still give -29, not -58.
        return (offhandOnLeft || indicatorOnLeft) ? -29 : 0;
    }
}
