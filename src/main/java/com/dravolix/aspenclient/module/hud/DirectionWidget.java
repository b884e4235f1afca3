/*
 * Builds the facing text from the player's direction and rounded yaw, or from field_11043 and 180
 * outside live play, and caches it. value compares the direction, a bit mask of the three settings
 * and the yaw against the last values, and reassembles the string only when one differs. name and
 * axis turn the four horizontal directions into text.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_2350;
import net.minecraft.class_3532;

/**
 * The cardinal direction the player faces, optionally with the axis and the yaw.
 */
public final class DirectionWidget extends TextHudWidget {

    /**
     * SHORT has ordinal 0 and LONG 1; value packs that ordinal into bit 0 of its flag mask, so a
     * third constant would overlap the showAxis bit.
     */
    public enum Style { SHORT, LONG }

    public final EnumSetting<Style> style = add(new EnumSetting<>("style", Style.SHORT));
    /** Appends the axis direction, e.g. {@code North  -Z}. */
    public final BooleanSetting showAxis = add(new BooleanSetting("showAxis", true));
    /** Appends the yaw in degrees. */
    public final BooleanSetting showYaw = add(new BooleanSetting("showYaw", false));

    private class_2350 lastDirection;
    private int lastYaw = Integer.MIN_VALUE;
    /**
     * Starts at -1, which no mask from 0 to 7 equals, so the first call always builds the text.
     */
    private int lastFlags = -1;
    private String text = "";

    public DirectionWidget() {
        super(builder("hud.direction", ModuleCategory.HUD), HudLayout.Anchor.TOP_LEFT, 4, 52);
    }

    @Override
    protected String label() {
        return "FACING";
    }

    @Override
    protected String value(HudContext ctx) {
        class_2350 dir = ctx.live() ? ctx.mc.field_1724.method_5735() : class_2350.field_11043;
        int yaw = ctx.live() ? Math.round(class_3532.method_15393(ctx.mc.field_1724.method_36454())) : 180;
        // Example: LONG with showAxis on and showYaw off gives 1 | 2 | 0 = 3.
        int flags = style.get().ordinal() | (showAxis.get() ? 2 : 0) | (showYaw.get() ? 4 : 0);

        // Yaw changes only count while showYaw is on; turning it on changes flags, which forces a
        // rebuild with the current yaw.
        if (dir != lastDirection || flags != lastFlags || (showYaw.get() && yaw != lastYaw)) {
            lastDirection = dir; lastYaw = yaw; lastFlags = flags;
            StringBuilder sb = new StringBuilder(name(dir, style.get()));
            if (showAxis.get()) sb.append("  ").append(axis(dir));
            // With SHORT, showAxis and showYaw all on, field_11043 at yaw 180 gives N  -Z  180°.
            if (showYaw.get()) sb.append("  ").append(yaw).append('°');
            text = sb.toString();
        }
        return text;
    }

    static String name(class_2350 dir, Style style) {
        return switch (dir) {
            case field_11043 -> style == Style.SHORT ? "N" : "North";
            case field_11035 -> style == Style.SHORT ? "S" : "South";
            case field_11034 -> style == Style.SHORT ? "E" : "East";
            case field_11039 -> style == Style.SHORT ? "W" : "West";
            // Any other direction reads as ?.
            default -> "?";
        };
    }

    static String axis(class_2350 dir) {
        return switch (dir) {
            case field_11043 -> "-Z";
            case field_11035 -> "+Z";
            case field_11034 -> "+X";
            case field_11039 -> "-X";
            // Other directions give an empty axis, though value still appends the two-space
            // separator before it.
            default -> "";
        };
    }
}
