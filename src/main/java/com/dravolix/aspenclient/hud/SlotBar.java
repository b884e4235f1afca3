package com.dravolix.aspenclient.hud;

import com.dravolix.aspenclient.ui.draw.UiText;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Renderer for a vanilla-style slot strip: the hotbar sprite stretched to the slot count, item
 * stacks with their decorations, sprites for empty slots, and optional durability labels above
 * the slots.
 */
public final class SlotBar {
    /** Horizontal step between slots. */
    public static final int SLOT = 20;
    /** Height of the slot strip. */
    public static final int HEIGHT = 22;
    private static final class_2960 HOTBAR = class_2960.method_60656("hud/hotbar");
    /** Label text scale. */
    private static final float LABEL_SCALE = 0.8F;

    /** Durability label content of a strip. */
    public enum DurabilityText { NONE, PERCENT, REMAINING }

    private SlotBar() {
    }

    /** Strip width for the given number of slots. */
    public static int width(int slots) {
        // Each slot steps 20 px, plus 1 px at each end. Example: 9 slots give 182, the sprite's
        // full width.
        return slots * SLOT + 2;
    }

    /** Strip height; reserves the label band when labels are on. */
    public static int height(DurabilityText mode) {
        return mode == DurabilityText.NONE ? HEIGHT : HEIGHT + LABEL_SPACE;
    }

    /** The slot's label in the selected unit, or empty when off, empty or undamageable. */
    public static String durabilityLabel(class_1799 stack, DurabilityText mode) {
        // The last check also keeps the divisions below from dividing by zero.
        if (mode == DurabilityText.NONE || stack.method_7960() || !stack.method_7963() || stack.method_7936() <= 0) {
            return "";
        }
        int left = stack.method_7936() - stack.method_7919();
        // Example: max 250 with 100 damage leaves 150, shown as 60% or 150.
        return mode == DurabilityText.PERCENT
                ? Math.round(left * 100F / stack.method_7936()) + "%"
                : Integer.toString(left);
    }

    /** Green/amber/red by remaining durability, plain text colour for undamageable stacks. */
    public static int durabilityColour(class_1799 stack) {
        if (!stack.method_7963() || stack.method_7936() <= 0) return HudWidget.DEFAULT_TEXT;
        // Above half is green and above a fifth is amber; anything lower is red. Exact boundaries
        // fall into the lower band, so 0.5 is amber.
        float fraction = (float) (stack.method_7936() - stack.method_7919()) / stack.method_7936();
        return fraction > 0.5F ? 0xFF7EE787 : fraction > 0.2F ? 0xFFF2CC60 : 0xFFFF6B6B;
    }

    /**
     * Draws the strip with its top-left at (0,0). {@code labels}/{@code labelColours} (parallel,
     * null entries skipped) are drawn when mode is not NONE.
     */
    public static void render(class_332 g, HudContext ctx, class_1799[] stacks, class_2960[] emptySprites,
                              class_2561[] labels, int[] labelColours, DurabilityText mode) {
        // stacks sets the slot count. emptySprites, and labels and labelColours when labels are
        // drawn, must be at least this long.
        int s = stacks.length;
        boolean showLabels = mode != DurabilityText.NONE && labels != null;
        g.method_51448().pushMatrix();
        if (showLabels) {
            for (int i = 0; i < s; i++) {
                // A label over an empty slot is skipped even when supplied.
                if (labels[i] == null || stacks[i].method_7960()) {
                    continue;
                }
                if (ctx.text.width(labels[i]) > 0) {
                    // Centered over its own slot's item.
                    float w = ctx.text.width(labels[i]) * LABEL_SCALE;
                    g.method_51448().pushMatrix();
                    // 3 is the slot inset and 8 is half of the 16 px item, so the scaled label
                    // centres on the item. Example: slot 1 with a 20 px scaled width gives 3 + 20
                    // + 8 - 10 = 21.
                    g.method_51448().translate(3 + i * SLOT + 8 - w / 2, 0);
                    g.method_51448().scale(LABEL_SCALE, LABEL_SCALE);
                    g.method_51439(ctx.text.font(), labels[i], 0, 0, labelColours[i], true);
                    g.method_51448().popMatrix();
                }
            }
            // Moves the strip below the label band, matching the extra LABEL_SPACE that
            // height(mode) reserves.
            g.method_51448().translate(0, LABEL_SPACE);
        }
        // Left part of the hotbar sprite, then its 1px right edge to close the strip.
        g.method_70846(class_10799.field_56883, HOTBAR, 182, 22, 0, 0, 0, 0, 1 + s * SLOT, HEIGHT);
        g.method_70846(class_10799.field_56883, HOTBAR, 182, 22, 181, 0, 1 + s * SLOT, 0, 1, HEIGHT);
        for (int i = 0; i < s; i++) {
            // 3 px inset inside each 20 px slot for a 16 px item.
            int x = 3 + i * SLOT;
            class_1799 stack = stacks[i];
            if (stack.method_7960()) {
                if (emptySprites[i] != null) {
                    // The 0xB0 alpha dims the placeholder sprite.
                    g.method_52707(class_10799.field_56883, emptySprites[i], x, 3, 16, 16, 0xB0FFFFFF);
                }
            } else {
                g.method_51427(stack, x, 3);
                g.method_51431(ctx.text.font(), stack, x, 3);
            }
        }
        g.method_51448().popMatrix();
    }

    /** Vertical space reserved above the strip for durability labels. */
    public static final int LABEL_SPACE = 8;

    /** Convenience: a cached label from the theme's mono text service. */
    public static class_2561 label(HudContext ctx, String text) {
        return ctx.text.of(text, UiText.Weight.MONO);
    }
}
