// Stand-in for Minecraft's Perspective (intermediary class_5498): the camera perspective option.
package net.minecraft;

public enum class_5498 {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    /** Whether this is the first-person view. */
    public boolean method_31034() {
        return this == FIRST_PERSON;
    }
}
