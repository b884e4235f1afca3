// Stand-in for Minecraft's PlaySoundS2CPacket (intermediary class_2767): a sound played at a position.
package net.minecraft;

public class class_2767 implements class_2596 {
    public final class_6880<class_3414> sound;
    /**
     * The coordinates are kept exact; Minecraft's packet stores them in eighths of a block.
     */
    public final double x, y, z;

    public class_2767(class_6880<class_3414> sound, double x, double y, double z) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getSound */
    public class_6880<class_3414> method_11894() {
        return sound;
    }

    /** getX */
    public double method_11890() {
        return x;
    }

    /** getY */
    public double method_11889() {
        return y;
    }

    /** getZ */
    public double method_11893() {
        return z;
    }
}
