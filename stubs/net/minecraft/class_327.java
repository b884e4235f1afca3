// Stand-in for Minecraft's TextRenderer (intermediary class_327): a plain fixed-width font, CHAR_WIDTH px per character, LINE_HEIGHT px lines.
package net.minecraft;

public class class_327 {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;
    /** Height of a line, in GUI pixels. */
    public static final int LINE_HEIGHT = 9;

    public class_327() {
    }

    /** getWidth(String): CHAR_WIDTH per code point. */
    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** getWidth(text): the width of the string the text resolves to. */
    public int method_27525(class_2561 text) {
        return text == null ? 0 : method_1727(text.getString());
    }
}
