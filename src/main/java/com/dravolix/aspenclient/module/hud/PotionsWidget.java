/*
 * Lists active status effects as rows sorted by remaining time, each with an optional sprite, a
 * name column and a right-aligned time column. update gathers the effects: the live player's
 * effects that pass method_5592, or fixed samples in the preview. It sorts them with infinite ones
 * last, formats names and times through a bounded text cache, and records the widest name and the
 * widest time. contentWidth, contentHeight and renderContent size and draw from those rows. Each
 * row's warn flag already includes the blink phase, so renderContent just colours the time red
 * when it is set.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.ui.draw.UiText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;

/**
 * Active status effects: one row per effect with its sprite, a name that
 * carries the level only from II upward, and a right-aligned duration.
 * Inside the warning window the duration blinks red.
 */
public final class PotionsWidget extends HudWidget {
    /**
     * TEXT_ONLY turns off icons and the chip background and turns on text shadows; CHIP does the
     * reverse.
     */
    public enum Style { CHIP, TEXT_ONLY }

    private static final int ICON = 9;     // sprite size in px
    private static final int ICON_GAP = 3;
    private static final int COLUMN_GAP = 6;
    private static final int ROW_GAP = 2;

    public final EnumSetting<Style> style = add(new EnumSetting<>("style", Style.CHIP));
    public final BooleanSetting showIcons = add(new BooleanSetting("showIcons", true));
    public final BooleanSetting showLevel = add(new BooleanSetting("showLevel", true));
    public final BooleanSetting colourByEffect = add(new BooleanSetting("colourByEffect", true));
    /**
     * 0 turns warnings off; otherwise an effect with at most warnSeconds * 20 ticks left warns,
     * e.g. 10 gives 200 ticks.
     */
    public final NumberSetting warnSeconds = add(new NumberSetting("warnSeconds", 10.0, 0.0, 60.0, 1.0));
    /** Hides the vanilla effect overlay while this widget is enabled. */
    public final BooleanSetting hideVanilla = add(new BooleanSetting("hideVanilla", false));

    /**
     * Built once on first use and shared by all instances.
     */
    private static List<class_1293> preview;

    private record Row(class_1293 effect, class_2561 name,
            class_2561 time, int nameColour, boolean warn) {}

    private final List<Row> rows = new ArrayList<>();
    private final Map<String, class_2561> cache = new HashMap<>();
    private int nameWidth;
    private int timeWidth;

    public PotionsWidget() {
        super(builder("hud.potions", ModuleCategory.HUD).enabledByDefault(),
                HudLayout.Anchor.MIDDLE_LEFT, 4, 0);
        background.markHidden();
    }

    private static List<class_1293> previewEffects() {
        if (preview == null) {
            // Sample effects shown in the editor preview.
            preview = List.of(
                    new class_1293(class_1294.field_5910, 900, 1),
                    new class_1293(class_1294.field_5904, 1800, 1),
                    new class_1293(class_1294.field_5918, 5040, 0));
        }
        return preview;
    }

    public boolean hidesVanilla() {
        return isEnabled() && hideVanilla.get();
    }

    private boolean textOnly() {
        return style.get() == Style.TEXT_ONLY;
    }

    private boolean icons() {
        return !textOnly() && showIcons.get();
    }

    @Override
    public boolean drawsOwnBackground() {
        // Text-only draws no chip behind the rows.
        return textOnly();
    }

    /** Ticks as m:ss, or h:mm:ss from an hour up; partial seconds round up. */
    static String formatTicks(int ticks, boolean infinite) {
        if (infinite)
            return "∞";
        // Ceiling division to whole seconds: 21 ticks give 40 / 20 = 2, 20 give 1, 0 give 0;
        // negative counts clamp to 0.
        int seconds = Math.max(0, (ticks + 19) / 20);
        // 3725 seconds give "1:02:05"; 125 give "2:05".
        return seconds >= 3600
                ? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Returns a suffix with a leading space for levels 2 to 5 and an empty string for 1; any other
     * level, 0 or negative included, is written as digits, e.g. 7 gives " 7".
     */
    static String roman(int level) {
        return switch (level) {
            case 1 -> "";
            case 2 -> " II";
            case 3 -> " III";
            case 4 -> " IV";
            case 5 -> " V";
            default -> " " + level;
        };
    }

    private class_2561 text(HudContext ctx, String s, UiText.Weight weight) {
        // Same bounded cache as the notification list, cleared whole past 128 entries.
        if (cache.size() > 128)
            cache.clear();
        return cache.computeIfAbsent(s + "\0" + weight + ctx.text.isVanilla(),
                key -> ctx.text.of(s, weight));
    }

    @Override
    public void update(HudContext ctx) {
        rows.clear();
        List<class_1293> effects = new ArrayList<>();
        if (ctx.live()) {
            for (class_1293 effect : ctx.mc.field_1724.method_6026())
                if (effect.method_5592())
                    effects.add(effect);
        } else if (ctx.preview()) {
            // The immutable sample list is copied into the fresh ArrayList, so the sort below
            // never touches it.
            effects.addAll(previewEffects());
        }
        // Ascending remaining ticks; infinite effects map to MAX_VALUE so they sort last.
        effects.sort(Comparator.comparingInt(
                effect -> effect.method_48559() ? Integer.MAX_VALUE : effect.method_5584()));
        nameWidth = 0;
        timeWidth = 0;
        // Toggles every 400 ms; warn rows are flagged only in even phases, so their time flashes
        // 400 ms red and 400 ms plain.
        boolean blinkOff = (ctx.nowMs() / 400) % 2 == 0;
        for (class_1293 effect : effects) {
            String effectName = effect.method_5579().comp_349().method_5560().getString()
                    + (showLevel.get() ? roman(effect.method_5578() + 1) : "");
            // Infinite effects never warn, whatever their tick count.
            boolean warn = !effect.method_48559() && warnSeconds.getInt() > 0
                    && effect.method_5584() <= warnSeconds.getInt() * 20;
            class_2561 nameText = text(ctx, effectName, UiText.Weight.MEDIUM);
            class_2561 timeText = text(ctx, formatTicks(effect.method_5584(),
                    effect.method_48559()), UiText.Weight.MONO);
            int colour = colourByEffect.get()
                    ? 0xFF000000 | effect.method_5579().comp_349().method_5556()
                    : textColour.argb();
            rows.add(new Row(effect, nameText, timeText, colour, warn && blinkOff));
            nameWidth = Math.max(nameWidth, ctx.text.width(nameText));
            timeWidth = Math.max(timeWidth, ctx.text.width(timeText));
        }
    }

    @Override
    public boolean visible(HudContext ctx) {
        // Hidden while there are no effects.
        return !rows.isEmpty();
    }

    public int rowCount() {
        return rows.size();
    }

    private int rowHeight(HudContext ctx) {
        // A row is as tall as the text, or the 9 px sprite if that is taller and icons are shown.
        return Math.max(ctx.text.height(), icons() ? ICON : 0);
    }

    @Override
    public int contentWidth(HudContext ctx) {
        // Icons on, widest name 50 and widest time 24: 9 + 3 + 50 + 6 + 24 = 92.
        return (icons() ? ICON + ICON_GAP : 0) + nameWidth + COLUMN_GAP + timeWidth;
    }

    @Override
    public int contentHeight(HudContext ctx) {
        // Counts at least one row, so an empty list still reports one row height.
        int n = Math.max(1, rows.size());
        return n * rowHeight(ctx) + (n - 1) * ROW_GAP;
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        boolean shadow = textOnly();
        int rh = rowHeight(ctx);
        int textX = icons() ? ICON + ICON_GAP : 0;
        int w = contentWidth(ctx);
        int y = 0;
        for (Row row : rows) {
            // Centres the text in the row, then moves it down 1 px.
            int ty = y + (rh - ctx.text.height()) / 2 + 1;
            if (icons())
                g.method_52706(class_10799.field_56883,
                        class_329.method_71644(row.effect.method_5579()), 0, y + (rh - ICON) / 2, ICON, ICON);
            g.method_51439(ctx.text.font(), row.name, textX, ty, row.nameColour, shadow);
            int timeColour = row.warn ? 0xFFFF6B6B : textColour.argb();
            g.method_51439(ctx.text.font(), row.time,
                    w - ctx.text.width(row.time), ty, timeColour, shadow);
            y += rh + ROW_GAP;
        }
    }
}
