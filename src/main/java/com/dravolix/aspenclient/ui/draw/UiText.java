package com.dravolix.aspenclient.ui.draw;

import com.dravolix.aspenclient.module.general.ClientModule;

import java.util.function.Supplier;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Text drawing that routes weight to the correct bundled UI font at the source.
 */
public final class UiText {

    public enum Weight {
        REGULAR("ui_regular"),
        MEDIUM("ui_medium"),
        SEMIBOLD("ui_semibold"),
        MONO("ui_mono");

        private final class_2583 style;

        Weight(String fontId) {
            this.style = class_2583.field_24360.method_27704(new class_11719.class_11721(
                    class_2960.method_60655("aspenclient", fontId)));
        }
    }

    private final ClientModule client;
    private final Supplier<class_327> font;

    /** A fixed font. */
    public UiText(ClientModule client, class_327 font) {
        // The cast picks the Supplier constructor for the lambda, which then always returns this
        // one font.
        this(client, (Supplier<class_327>) () -> font);
    }

    public UiText(ClientModule client, Supplier<class_327> font) {
        this.client = client;
        this.font = font;
    }

    public class_327 font() {
        // The supplier is asked on every call, so a changing font is picked up without rebuilding
        // this object.
        return font.get();
    }

    private boolean vanilla() {
        return client.uiFont.get() == ClientModule.UiFont.VANILLA;
    }

    /** Whether the vanilla UI font is selected. */
    public boolean isVanilla() {
        return vanilla();
    }

    public class_2561 of(String text, Weight weight) {
        return style(class_2561.method_43470(text), weight);
    }

    public class_2561 translated(String key, Weight weight, Object... args) {
        return style(class_2561.method_43469(key, args), weight);
    }

    public class_2561 style(class_5250 component, Weight weight) {
        // With the vanilla font, only SEMIBOLD is approximated, using bold. REGULAR, MEDIUM and
        // MONO come back unstyled.
        if (vanilla()) {
            return weight == Weight.SEMIBOLD
                    ? component.method_27696(class_2583.field_24360.method_10982(true))
                    : component;
        }
        return component.method_27696(weight.style);
    }

    public int width(class_2561 text) {
        return font().method_27525(text);
    }

    public int height() {
        // The height is fixed at 8 whatever the supplier returns. Centring and layout rely on this
        // value.
        return 8;
    }

    /** Left-aligned, cast shadow off. */
    public void draw(class_332 g, class_2561 text, int x, int y, int colour) {
        g.method_51439(font(), text, x, y, colour, false);
    }

    /** Left-aligned and vertically centred in a {@code h}-tall band at {@code top}. */
    public void drawCentredY(class_332 g, class_2561 text, int x, int top, int h, int colour) {
        // Integer centring rounds down. For h = 20 the text is drawn at top + 6.
        g.method_51439(font(), text, x, top + (h - height()) / 2, colour, false);
    }

    /** Right-aligned to {@code right}. */
    public void drawRightAligned(class_332 g, class_2561 text, int right, int y, int colour) {
        g.method_51439(font(), text, right - font().method_27525(text), y, colour, false);
    }

    /** Drawn with a uniform {@code scale} about ({@code x, y}); matrices are balanced on exit. */
    public void drawScaled(class_332 g, class_2561 text, int x, int y, int colour, float scale) {
        // The push and pop must stay paired so the translate and scale do not leak into later
        // drawing.
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        g.method_51448().scale(scale, scale);
        g.method_51439(font(), text, 0, 0, colour, false);
        g.method_51448().popMatrix();
    }

    /**
     * Returns text truncated with an ellipsis so it fits {@code maxWidth}. If it already fits it
     * is returned untouched.
     */
    public class_2561 fit(String text, Weight weight, int maxWidth) {
        class_2561 full = of(text, weight);
        // Text that fits is returned without an ellipsis.
        if (font().method_27525(full) <= maxWidth) {
            return full;
        }
        String s = text;
        // One character is removed per pass, and the text is measured again with the ellipsis each
        // time. If even a lone ellipsis is wider than maxWidth, the loop stops at an empty string
        // and returns just the ellipsis, which still overflows.
        while (!s.isEmpty() && font().method_27525(of(s + "\u2026", weight)) > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return of(s + "\u2026", weight);
    }
}
