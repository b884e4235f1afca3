// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal or translatable text with a settable style.
package net.minecraft;

public class class_5250 implements class_2561 {
    /** The literal string, or null for a translatable text. */
    public final String literal;
    /** The translation key, or null for a literal text. */
    public final String key;
    /** Translation arguments (empty for literal). */
    public final Object[] args;
    /** The current style. */
    public class_2583 style = class_2583.field_24360;

    private class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static class_5250 literal(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 translatable(String key, Object[] args) {
        return new class_5250(null, key, args == null ? new Object[0] : args.clone());
    }

    /** fillStyle: the given style's set values win; unset ones keep this text's. Returns this. */
    public class_5250 method_27696(class_2583 style) {
        this.style = style.over(this.style);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args.clone());
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        return class_1074.method_4662(key, args);
    }
}
