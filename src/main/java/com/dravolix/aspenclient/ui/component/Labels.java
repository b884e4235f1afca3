/*
 * Builds display text: translateOr looks a key up with a fallback, humanise turns an id into
 * sentence-case words, and enumOption runs humanise on an enum constant's name.
 */
package com.dravolix.aspenclient.ui.component;

import net.minecraft.class_1074;

/** Display strings for the UI: translations with a fallback, and labels made from ids. */
public final class Labels {

    private Labels() {
    }

    /**
     * The translation of {@code key} in the current language, or {@code fallback} when the
     * language has no such key. The key is tested first because a plain translate hands back the
     * key itself when it is missing.
     */
    public static String translateOr(String key, String fallback) {
        // A null fallback becomes the empty string, so both paths return a non-null string.
        String safeFallback = fallback != null ? fallback : "";
        if (key == null || !class_1074.method_4663(key)) {
            return safeFallback;
        }
        String translated = class_1074.method_4662(key);
        return translated != null ? translated : safeFallback;
    }

    /**
     * A readable label from an id. Words split at underscores and at case humps, and only the
     * first letter is upper case. Examples: "tab_ping" gives "Tab ping", "backgroundOpacity" gives
     * "Background opacity", "TEXT_ONLY" gives "Text only".
     */
    public static String humanise(String id) {
        if (id == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(id.length() + 4);
        boolean pendingSpace = false;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            // Separators are dropped rather than copied; they only mark where a space may go.
            if (c == '_' || c == '-' || c == '.' || Character.isWhitespace(c)) {
                // Runs of separators collapse to one space, and none is left at either end.
                pendingSpace = out.length() > 0;
                continue;
            }
            // The i > 0 test and the out.length() check keep a leading capital from producing a
            // space. Example: "item2Name" breaks after the digit, giving "Item2 name".
            if (Character.isUpperCase(c) && i > 0) {
                char prev = id.charAt(i - 1);
                boolean nextLower = i + 1 < id.length() && Character.isLowerCase(id.charAt(i + 1));
                // A hump starts a word after a lower-case letter or digit, and at the last capital
                // of an acronym that runs into a word, so "showFPSText" gives "Show fps text".
                if (Character.isLowerCase(prev) || Character.isDigit(prev)
                        || (Character.isUpperCase(prev) && nextLower)) {
                    pendingSpace = out.length() > 0;
                }
            }
            if (pendingSpace) {
                out.append(' ');
                pendingSpace = false;
            }
            // Everything is lower-cased here, and only the first character is raised once the loop
            // ends, so "TEXT_ONLY" keeps no capital on "only".
            out.append(Character.toLowerCase(c));
        }
        if (out.length() > 0) {
            out.setCharAt(0, Character.toUpperCase(out.charAt(0)));
        }
        return out.toString();
    }

    /**
     * The display label of an enum constant, from its name so it never changes with toString.
     * Example: "TEXT_ONLY" gives "Text only". A name with no letters or digits falls back to the
     * raw name.
     */
    public static String enumOption(Enum<?> option) {
        String label = humanise(option.name());
        return label.isEmpty() ? option.name() : label;
    }
}
