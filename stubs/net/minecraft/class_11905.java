// Stand-in for Minecraft's typed-character event (intermediary class_11905): the Unicode code point typed.
package net.minecraft;

public record class_11905(int comp_4793) {

    /** Whether the code point is a printable character (a valid code point that is not a control character). */
    public boolean method_74227() {
        // Unlike Minecraft, which refuses the section sign and lets the C1 control range through,
        // this stub accepts the section sign and refuses that range.
        return Character.isValidCodePoint(comp_4793) && !Character.isISOControl(comp_4793);
    }

    /** The character as a String. */
    public String method_74226() {
        return new String(Character.toChars(comp_4793));
    }
}
