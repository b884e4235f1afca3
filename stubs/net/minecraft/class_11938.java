// Stand-in for Minecraft's particle group (intermediary class_11938): the live particles of one texture sheet.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11938<T> {
    /** The group's particles. */
    public final List<T> particles = new ArrayList<>();

    /** How many particles the group holds. */
    public int method_74289() {
        return particles.size();
    }
}
