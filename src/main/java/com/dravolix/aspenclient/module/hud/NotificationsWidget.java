/*
 * Builds a fresh list of status lines on each update and draws them stacked, each line aligned to
 * its anchor's side. update fills lines from the autoclicker status and the active notifications,
 * then records the widest line. visible, contentWidth, contentHeight and renderContent all read
 * that list. With the widget disabled, update still adds the autoclicker status, but only SAFETY
 * notifications. In the editor preview with nothing active it adds two sample lines. Styled texts
 * are cached by string, weight and text mode.
 */
package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.service.NotificationService;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Stack of live warnings and status lines (autoclicker armed/clicking,
 * safety blocks, transient notifications), aligned to the anchor's side.
 * One HUD entry so it can be moved like everything else. Renders nothing
 * while idle.
 */
public final class NotificationsWidget extends HudWidget {
    private final NotificationService notifications;
    private final AutoclickerModule autoclicker;

    /**
     * One drawn line: styled text, ARGB colour and an alpha factor applied at render time.
     */
    private record Line(class_2561 text, int colour, float alpha) {}

    private final List<Line> lines = new ArrayList<>();
    /**
     * Widest line width from the last update; 0 when there are no lines.
     */
    private int width;
    /**
     * Keyed by string, a NUL separator, weight and the vanilla flag, so a text-mode switch misses
     * the cache and restyles.
     */
    private final Map<String, class_2561> cache = new HashMap<>();

    static final int DEFAULT_Y = 54;
    private static final int LINE_GAP = 2;

    public NotificationsWidget(NotificationService notifications, AutoclickerModule autoclicker) {
        super(builder("hud.notifications", ModuleCategory.HUD).enabledByDefault(),
                HudLayout.Anchor.TOP_RIGHT, -4, DEFAULT_Y);
        this.notifications = notifications;
        this.autoclicker = autoclicker;
        // Lines are drawn bare, so the chip background settings do not apply.
        hideChipBackgroundSettings();
    }

    @Override
    public boolean drawsOwnBackground() {
        return true;
    }

    @Override
    public boolean renderWhenDisabled(HudContext ctx) {
        // An enabled autoclicker or an active safety block stays visible
        // even with this widget turned off.
        return autoclicker.isEnabled() || notifications.hasSafety(ctx.nowMs());
    }

    @Override
    public boolean renderWhenHudHidden(HudContext ctx) {
        // Same rule while the HUD is hidden, so a safety block that
        // swallows clicks is never silent.
        return renderWhenDisabled(ctx);
    }

    private class_2561 text(HudContext ctx, String s, UiText.Weight weight) {
        // Cleared whole once it holds more than 64 entries, which bounds its size as distinct
        // texts pass through; later lookups rebuild on demand.
        if (cache.size() > 64)
            cache.clear();
        return cache.computeIfAbsent(s + "\0" + weight + ctx.text.isVanilla(),
                key -> ctx.text.of(s, weight));
    }

    @Override
    public void update(HudContext ctx) {
        lines.clear();
        // When false, notifications other than SAFETY are skipped.
        boolean all = isEnabled();
        String status = autoclicker.statusLine();
        // A null status adds no line; while clicking, the line uses SEMIBOLD and the warning
        // colour, otherwise MEDIUM and the secondary colour.
        if (status != null)
            lines.add(new Line(text(ctx, status, autoclicker.isClicking()
                    ? UiText.Weight.SEMIBOLD : UiText.Weight.MEDIUM),
                    autoclicker.isClicking() ? Theme.WARNING : Theme.TEXT_SECONDARY, 1f));
        notifications.forEachActive(ctx.nowMs(), e -> {
            if (all || e.kind() == NotificationService.Kind.SAFETY) {
                int colour = switch (e.kind()) {
                    case INFO -> textColour.argb();
                    case WARNING -> Theme.WARNING;
                    case SAFETY -> Theme.DANGER;
                };
                lines.add(new Line(text(ctx, e.text(), UiText.Weight.MEDIUM), colour, e.alpha(ctx.nowMs())));
            }
        });
        // Samples appear only when nothing real is listed, so the editor always has content to
        // size and place.
        if (lines.isEmpty() && ctx.preview()) {
            lines.add(new Line(text(ctx, "Autoclicker armed · Button 4 (hold)",
                    UiText.Weight.MEDIUM), Theme.TEXT_SECONDARY, 1f));
            lines.add(new Line(text(ctx, "Zoom 4.0x", UiText.Weight.MEDIUM), textColour.argb(), 1f));
        }
        width = 0;
        for (Line line : lines)
            width = Math.max(width, ctx.text.width(line.text));
    }

    @Override
    public boolean visible(HudContext ctx) {
        return !lines.isEmpty();
    }

    /** Line count as of the last {@link #update}. */
    public int lineCount() {
        return lines.size();
    }

    @Override
    public int contentWidth(HudContext ctx) {
        // At least 20 px wide, so an empty list still yields a nonzero box.
        return Math.max(width, 20);
    }

    @Override
    public int contentHeight(HudContext ctx) {
        // Counts at least one line, so an empty list still reports one text height; three lines of
        // 9 px text give 3 * 9 + 2 * 2 = 31.
        int n = Math.max(1, lines.size());
        return n * ctx.text.height() + (n - 1) * LINE_GAP;
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        boolean right = anchor.get().rightSide();
        int w = contentWidth(ctx);
        int y = 0;
        for (Line line : lines) {
            // On a right-side anchor each line is pushed right by the gap between its width and
            // the widest line.
            int x = right ? w - ctx.text.width(line.text) : 0;
            g.method_51439(ctx.text.font(), line.text, x, y,
                    Theme.withAlpha(line.colour, Math.max(0.05f, line.alpha)), true);
            y += ctx.text.height() + LINE_GAP;
        }
    }
}
