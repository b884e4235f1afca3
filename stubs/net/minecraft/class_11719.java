// Stand-in for Minecraft's font description (intermediary class_11719); class_11721 is a font named by resource id.
package net.minecraft;

public interface class_11719 {

    /** A font given by its resource id. */
    record class_11721(class_2960 id) implements class_11719 {
    }
}
