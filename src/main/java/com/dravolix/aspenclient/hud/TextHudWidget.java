package com.dravolix.aspenclient.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Text widget with an optional muted label followed by a mono value.
 *
 * <p>Subclasses supply the label and value strings, plus an optional per-frame value colour. The
 * label and value texts are cached and rebuilt only when the value string or the font changes,
 * and drawn through the themed {@link UiText} service.</p>
 */
public abstract class TextHudWidget extends HudWidget {
    /** Gap between the label and the value. */
    private static final int LABEL_GAP = 4;

    /** Whether the label is drawn. */
    public final BooleanSetting showLabel = add(new BooleanSetting("showLabel", true));

    private class_2561 labelText;
    private class_2561 valueText;
    /**
     * Compared by reference, so a value() that returns a new but equal string rebuilds every
     * frame.
     */
    private String lastValue;
    /** Whether the cached label was built with the vanilla font; a change forces a rebuild. */
    private boolean lastVanillaFont;
    private int labelWidth;
    private int valueWidth;

    /** Creates a text widget at the given default anchor and offset. */
    protected TextHudWidget(Builder builder, HudLayout.Anchor anchor, int offsetX, int offsetY) {
        super(builder, anchor, offsetX, offsetY);
    }

    /** Muted label text. */
    protected abstract String label();

    /** Current value text. */
    protected abstract String value(HudContext ctx);

    /** Colour for the value text; override to tint by state. Defaults to {@link #textColour}. */
    protected int valueColour(HudContext ctx) {
        return textColour.argb();
    }

    @Override
    public void update(HudContext ctx) {
        boolean vanilla = ctx.text.isVanilla();
        // A null labelText marks the first update. label() is read again only when the font
        // changes.
        if (labelText == null || vanilla != lastVanillaFont) {
            labelText = ctx.text.of(label(), UiText.Weight.MEDIUM);
            labelWidth = ctx.text.width(labelText);
            lastValue = null; // force a value rebuild under the new font too
            lastVanillaFont = vanilla;
        }
        String v = value(ctx);
        // Rebuild the value text only when the string changes (compared by identity).
        if (v != lastValue) {
            lastValue = v;
            valueText = ctx.text.of(v, UiText.Weight.MONO);
            valueWidth = ctx.text.width(valueText);
        }
    }

    /** Width is the shown label plus gap plus current value width. */
    @Override
    public int contentWidth(HudContext ctx) {
        // The gap is counted only with the label. Example: label 30 and value 24 give 58 with the
        // label and 24 without it.
        return (showLabel.get() ? labelWidth + LABEL_GAP : 0) + valueWidth;
    }

    @Override
    public int contentHeight(HudContext ctx) {
        // One text line high, whatever the content.
        return ctx.text.height();
    }

    @Override
    public void renderContent(class_332 g, HudContext ctx) {
        // Text gets a drop shadow only while the background chip is off.
        boolean shadow = !background.get();
        int x = 0;
        if (showLabel.get()) {
            // The label takes 0.62 of the text colour's alpha and ignores any valueColour
            // override.
            g.method_51439(ctx.text.font(), labelText, x, 0, Theme.withAlpha(textColour.argb(), 0.62f), shadow);
            x += labelWidth + LABEL_GAP;
        }
        g.method_51439(ctx.text.font(), valueText, x, 0, valueColour(ctx), shadow);
    }
}
