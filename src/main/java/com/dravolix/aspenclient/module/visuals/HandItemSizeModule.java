package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_9334;

/**
 * Resizes and lowers the shield and totem in the hand.
 */
public final class HandItemSizeModule extends Module {

    /** What kind of held item a stack is, for sizing. */
    public enum Kind {SHIELD, TOTEM, OTHER}

    public final NumberSetting shieldSize = add(new NumberSetting("shieldSize", 70.0, 20.0, 150.0, 5.0));
    public final NumberSetting shieldLower = add(new NumberSetting("shieldLower", 0.0, 0.0, 50.0, 1.0));
    public final NumberSetting totemSize = add(new NumberSetting("totemSize", 70.0, 20.0, 150.0, 5.0));
    public final NumberSetting totemLower = add(new NumberSetting("totemLower", 0.0, 0.0, 50.0, 1.0));

    public HandItemSizeModule() {
        super(builder("visuals.hand_items", ModuleCategory.VISUALS));
    }

    /**
     * Classifies by data component: blocking items count as shields, death-protection
     * items as totems.
     */
    public static Kind kindOf(final class_1799 stack) {
        // Blocking is checked first, so a stack carrying both components counts as a shield.
        if (stack.method_57826(class_9334.field_56396)) {
            return Kind.SHIELD;
        }
        if (stack.method_57826(class_9334.field_54274)) {
            return Kind.TOTEM;
        }
        return Kind.OTHER;
    }

    /** Scale for this stack; 1.0 means the transform is not touched at all. */
    public float scaleFor(final class_1799 stack) {
        if (!isEnabled()) {
            return 1.0F;
        }
        return switch (kindOf(stack)) {
            // Example: shieldSize 70 gives 0.7. The 20–150 range keeps the scale positive, and 100
            // gives exactly 1.0F.
            case SHIELD -> (float) (shieldSize.get() / 100.0D);
            case TOTEM -> (float) (totemSize.get() / 100.0D);
            case OTHER -> 1.0F;
        };
    }

    /**
     * Block units to lower this stack by, applied as a translate before the scale.
     * 0 is not touched at all.
     */
    public float lowerFor(final class_1799 stack) {
        if (!isEnabled()) {
            return 0.0F;
        }
        return switch (kindOf(stack)) {
            // Settings are hundredths of a block: shieldLower 50 lowers by 0.5 blocks.
            case SHIELD -> (float) (shieldLower.get() / 100.0D);
            case TOTEM -> (float) (totemLower.get() / 100.0D);
            case OTHER -> 0.0F;
        };
    }

    /** Whether this module changes how the stack is drawn. */
    public boolean affects(final class_1799 stack) {
        // Both helpers return the neutral 1 and 0 while disabled or for OTHER, so this is false in
        // both cases and callers can skip the transform.
        return scaleFor(stack) != 1.0F || lowerFor(stack) != 0.0F;
    }

    /**
     * Applies the lower-then-scale transform, in that order.
     */
    public void apply(final class_1799 stack, final class_4587 pose) {
        // Translating before scaling keeps the drop in unscaled block units; swapping the order
        // would scale the drop by the item scale too.
        final float lower = lowerFor(stack);
        if (lower != 0.0F) {
            pose.method_46416(0.0F, -lower, 0.0F);
        }
        final float scale = scaleFor(stack);
        // An exact compare works because a setting of 100 divides to exactly 1.0F, so an untouched
        // size never issues a scale.
        if (scale != 1.0F) {
            pose.method_22905(scale, scale, scale);
        }
    }
}
