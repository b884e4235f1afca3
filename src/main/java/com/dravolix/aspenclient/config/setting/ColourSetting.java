package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/**
 * A colour stored as an {@code 0xAARRGGBB} integer.
 *
 * <p>Serialises to a {@code #RRGGBBAA} hex string; both {@code #RRGGBB} and
 * {@code #RRGGBBAA} are accepted when loading.
 */
public final class ColourSetting extends Setting<Integer> {

    private final boolean allowAlpha;

    public ColourSetting(String id, int defaultArgb, boolean allowAlpha) {
        super(id, defaultArgb);
        // Assigned before checkDefault because sanitize reads it. With alpha disabled, the default
        // must already be fully opaque.
        this.allowAlpha = allowAlpha;
        checkDefault();
    }

    public boolean allowsAlpha() {
        return allowAlpha;
    }

    // --- channels, unpacked for the renderer --------------------------------

    public int argb() {
        return get();
    }

    public int alpha() {
        return get() >>> 24;
    }

    public int red() {
        return (get() >> 16) & 0xFF;
    }

    public int green() {
        return (get() >> 8) & 0xFF;
    }

    public int blue() {
        return get() & 0xFF;
    }

    @Override
    protected Integer sanitize(Integer argb) {
        // When alpha is disabled, force full opacity rather than rejecting.
        return allowAlpha ? argb : (argb | 0xFF000000);
    }

    @Override
    protected JsonElement encode(Integer argb) {
        return new JsonPrimitive(toHex(argb));
    }

    @Override
    protected Integer decode(JsonElement element) {
        return parseHex(element.getAsJsonPrimitive().getAsString());
    }

    /** {@code 0xAARRGGBB} to {@code #RRGGBBAA}. */
    public static String toHex(int argb) {
        // Rotates alpha from the top byte to the bottom. 0x80FF0000 becomes 0xFF000080, printed as
        // "#FF000080".
        int rgba = (argb << 8) | (argb >>> 24);
        return String.format(Locale.ROOT, "#%08X", rgba);
    }

    /**
     * Parses {@code #RRGGBB} / {@code #RRGGBBAA} (the leading {@code #} is
     * optional) into {@code 0xAARRGGBB}. Returns {@code null} on malformed input
     * rather than throwing.
     */
    public static Integer parseHex(String text) {
        String s = text.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.length() != 6 && s.length() != 8) {
            return null;
        }
        final long rgba;
        try {
            // Parsed as a long because eight hex digits such as FFFFFFFF exceed the int range.
            rgba = Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return null;
        }
        if (s.length() == 6) {
            // Six digits carry no alpha, so full opacity is added: "FF0000" gives 0xFFFF0000.
            return (int) (0xFF000000L | rgba); // opaque
        }
        // Eight digits are RRGGBBAA: "FF000080" gives alpha 0x80 and rgb 0xFF0000, returned as
        // 0x80FF0000.
        int alpha = (int) (rgba & 0xFF);
        int rgb = (int) (rgba >>> 8);
        return (alpha << 24) | rgb;
    }
}
