// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): an applied effect; plain duration, amplifier, flags.
package net.minecraft;

public class class_1293 {
    public final class_6880<class_1291> effect;
    /** Remaining duration in ticks. */
    public int duration;
    public int amplifier;
    public boolean infinite;
    public boolean showIcon = true;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffectType */
    public class_6880<class_1291> method_5579() {
        return effect;
    }

    /** getDuration */
    public int method_5584() {
        return duration;
    }

    /** getAmplifier */
    public int method_5578() {
        return amplifier;
    }

    /** isInfinite */
    public boolean method_48559() {
        // Unlike Minecraft, where infinite means a duration of -1, this flag is independent of
        // duration.
        return infinite;
    }

    /** shouldShowIcon */
    public boolean method_5592() {
        return showIcon;
    }
}
