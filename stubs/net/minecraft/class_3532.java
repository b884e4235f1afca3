// Stand-in for Minecraft's MathHelper (intermediary class_3532): the maths helpers the mod calls, done for real.
package net.minecraft;

public final class class_3532 {
    /** wrapDegrees: the angle brought into [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    /** lerp(delta, start, end). */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
