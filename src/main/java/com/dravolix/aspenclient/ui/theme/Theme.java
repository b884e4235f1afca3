package com.dravolix.aspenclient.ui.theme;

import com.dravolix.aspenclient.module.general.ClientModule;

/**
 * Colours and spacing for the client UI. The surface colours can be swapped as a
 * whole through a {@link Preset}; the accent comes from the client module.
 */
public final class Theme {
    /** Full-screen dim wash. */
    public static final int BACKDROP = 0x8C05070A;

    /** Window surface. */
    public static int PANEL = 0xF50E1014;
    /** Navigation rail. */
    public static int RAIL = 0xFF0A0C0F;
    /** Resting content card. */
    public static int CARD = 0xFF13171D;
    /** Card hover surface. */
    public static int CARD_HOVER = 0xFF171C23;
    /** Field (input / combo) base. */
    public static int FIELD = 0xFF15191F;
    /** Popup / menu surface. */
    public static int POPUP = 0xFF181D24;
    /** List-row hover tint. */
    public static int ROW_HOVER = 0xFF1A2028;

    /** Edge on cards, fields and popups. */
    public static int BORDER = 0xFF232831;
    public static int BORDER_SUBTLE = 0xFF1C2129;
    /** Separator line. */
    public static int DIVIDER = 0xFF1F252D;

    public static final int TEXT = 0xFFE6EDF3;
    public static final int TEXT_SECONDARY = 0xFFC9D1D9;
    public static final int TEXT_MUTED = 0xFF8B949E;
    public static final int TEXT_FAINT = 0xFF6B7380;

    public static final int TRACK = 0xFF2A2F37;
    public static final int KNOB_OFF = 0xFF6B7380;
    public static final int KNOB_LIGHT = 0xFFE6EDF3;

    public static final int WARNING = 0xFFF2CC60;
    public static final int DANGER = 0xFFFF6B6B;


    /** The accent colours offered as presets. */
    public static final int[] ACCENT_PRESETS = {
            0xFF7CF5C4, 0xFF58A6FF, 0xFFB392F0, 0xFFFF7B72,
            0xFFF2CC60, 0xFFFFA657, 0xFFE6EDF3
    };

    public static final int PAD = 10;
    public static final int GAP = 6;
    public static final int ROW_HEIGHT = 16;
    public static final int HEADER_HEIGHT = 28;

    private final ClientModule client;

    public enum Preset {
        /** Neutral dark greys — the default surface colours. */
        GRAPHITE(0x0E1014, 0x0A0C0F, 0x13171D, 0x171C23, 0x15191F, 0x181D24, 0x1A2028, 0x232831, 0x1C2129, 0x1F252D),
        /** Near-black. */
        MIDNIGHT(0x050506, 0x000000, 0x0B0B0D, 0x111114, 0x0D0D10, 0x121216, 0x16161A, 0x1E1E24, 0x17171C, 0x1A1A20),
        /** Blue-grey. */
        SLATE(0x141A22, 0x10151C, 0x1A2230, 0x202A3A, 0x1C2433, 0x1F2838, 0x243045, 0x2C3850, 0x232D40, 0x283347);

        /** Surface palette: PANEL, RAIL, CARD, CARD_HOVER, FIELD, POPUP, ROW_HOVER, BORDER, BORDER_SUBTLE, DIVIDER. */
        final int[] rgb;

        Preset(int... rgb) {
            this.rgb = rgb;
        }
    }

    /**
     * Swap the whole surface palette in one move; {@code panelOpacity} (clamped to
     * 0..1) sets the alpha of the panel, every other surface is opaque.
     */
    public static void applyPreset(Preset preset, float panelOpacity) {
        // Reads c[0] to c[9], so a preset must list exactly the ten surfaces in the order given on
        // rgb.
        int[] c = preset.rgb;
        // Example: opacity 0.96 gives round(244.8) = 245 = 0xF5, the default PANEL alpha.
        int a = Math.round(Math.max(0f, Math.min(1f, panelOpacity)) * 255f);
        // Preset values must fit in 24 bits, or their top bits would merge into the alpha.
        PANEL = a << 24 | c[0];
        RAIL = 0xFF000000 | c[1];
        CARD = 0xFF000000 | c[2];
        CARD_HOVER = 0xFF000000 | c[3];
        FIELD = 0xFF000000 | c[4];
        POPUP = 0xFF000000 | c[5];
        ROW_HOVER = 0xFF000000 | c[6];
        BORDER = 0xFF000000 | c[7];
        BORDER_SUBTLE = 0xFF000000 | c[8];
        DIVIDER = 0xFF000000 | c[9];
    }

    public Theme(ClientModule client) {
        this.client = client;
    }

    public int accent() {
        return client.accentColour.argb();
    }

    /** Accent blended towards the card surface. */
    public int accentMuted() {
        return mix(accent(), CARD, 0.32f);
    }

    /** Faint accent wash over the rail colour. */
    public int accentWash() {
        return mix(accent(), RAIL, 0.12f);
    }

    /** Dark or light ink, whichever reads on the accent. */
    public int onAccent() {
        // Weights are the Rec. 709 luma coefficients, applied to the channel values without
        // linearising.
        return luminance(accent()) > 0.5f ? 0xFF0B0D10 : 0xFFFFFFFF;
    }


    public static int withAlpha(int argb, float alpha) {
        // Scales the colour's existing alpha rather than replacing it: alpha 0xFF at 0.4 gives
        // 102; alpha 0x80 at 0.5 gives 64.
        int a = Math.round(((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * t is the weight of a: t = 1 gives a, t = 0 gives b. The alpha always comes from b.
     */
    public static int mix(int a, int b, float t) {
        int r = lerp((a >> 16) & 0xFF, (b >> 16) & 0xFF, t);
        int g = lerp((a >> 8) & 0xFF, (b >> 8) & 0xFF, t);
        int bl = lerp(a & 0xFF, b & 0xFF, t);
        return (b & 0xFF000000) | (r << 16) | (g << 8) | bl;
    }

    private static int lerp(int a, int b, float t) {
        // Example: accent channel 255 onto card channel 0x13 (19) at 0.32 gives round(19 + 236 *
        // 0.32) = 95.
        return Math.round(b + (a - b) * t);
    }

    private static float luminance(int argb) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        return 0.2126f * r + 0.7152f * g + 0.0722f * b;
    }
}
