/*
 * Holds the settings for entity hitboxes and sorts entities into the four categories those
 * settings switch on and off. categoryOf picks a category by type checks, and shows maps that
 * category to its boolean setting. No drawing happens here: the colour, width, range and limit
 * settings are only stored, not read by this class.
 */
package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_1657;

public final class HitboxModule extends Module {

    /**
     * The categories are mutually exclusive, because categoryOf returns exactly one per entity.
     */
    public enum Category { PLAYER, HOSTILE, PASSIVE, OTHER }

    /** Which entities get the reach highlight. */
    public enum Highlight { IN_REACH, LOOKING_AT }

    // Which categories get drawn.
    public final BooleanSetting players = add(new BooleanSetting("players", true));
    public final BooleanSetting hostile = add(new BooleanSetting("hostile", true));
    public final BooleanSetting passive = add(new BooleanSetting("passive", false));
    public final BooleanSetting other = add(new BooleanSetting("other", false));
    /**
     * self has no Category, so shows does not consult it.
     */
    public final BooleanSetting self = add(new BooleanSetting("self", false));

    // Outline.
    public final ColourSetting outlineColour = add(new ColourSetting("outlineColour", 0xFFFFFFFF, true));

    /**
     * Highlights targets in reach. {@link #highlightMode} picks whether that's
     * entities inside your reach or just whatever's under your crosshair.
     */
    public final BooleanSetting highlightInReach = add(new BooleanSetting("highlightInReach", true));
    public final EnumSetting<Highlight> highlightMode = add(new EnumSetting<>("highlightMode", Highlight.IN_REACH));
    public final ColourSetting reachColour = add(new ColourSetting("reachColour", 0xFFFF4040, true));

    /** Fills highlighted boxes with {@link #reachFillColour}. */
    public final BooleanSetting reachFill = add(new BooleanSetting("reachFill", true));
    /**
     * The fill defaults carry a low alpha byte (0x59 here, 0x33 for fillColour), so filled boxes
     * come out translucent.
     */
    public final ColourSetting reachFillColour = add(new ColourSetting("reachFillColour", 0x59FF4040, true));

    public final NumberSetting lineWidth = add(new NumberSetting("lineWidth", 2.0, 1.0, 6.0, 0.5));

    public final BooleanSetting fill = add(new BooleanSetting("fill", false));
    public final ColourSetting fillColour = add(new ColourSetting("fillColour", 0x33FF5555, true));

    /** Draws the entity's facing direction. */
    public final BooleanSetting lookDirection = add(new BooleanSetting("lookDirection", false));

    public final NumberSetting range = add(new NumberSetting("range", 128.0, 4.0, 512.0, 1.0));
    public final NumberSetting maxEntities = add(new NumberSetting("maxEntities", 128.0, 1.0, 500.0, 1.0));

    /** Draws boxes through walls. */
    public final BooleanSetting throughWalls = add(new BooleanSetting("throughWalls", false));

    public HitboxModule() {
        super(builder("combat.hitboxes", ModuleCategory.COMBAT)
                .withToggleKey());
    }

    /** Classify an entity for the enable/disable toggles. */
    public static Category categoryOf(class_1297 entity) {
        // Order matters: the first matching check wins, so an entity that is both class_1569 and
        // class_1308 counts as HOSTILE, and a class_1657 wins over both.
        if (entity instanceof class_1657) return Category.PLAYER;
        if (entity instanceof class_1569) return Category.HOSTILE;
        if (entity instanceof class_1308) return Category.PASSIVE;
        // Anything failing all three checks, including null, falls through to OTHER.
        return Category.OTHER;
    }

    /** Whether {@code category} is enabled to draw. */
    public boolean shows(Category category) {
        // The switch expression has no default and covers every Category, so adding a constant
        // without a case here stops compilation.
        return switch (category) {
            case PLAYER -> players.get();
            case HOSTILE -> hostile.get();
            case PASSIVE -> passive.get();
            case OTHER -> other.get();
        };
    }
}
