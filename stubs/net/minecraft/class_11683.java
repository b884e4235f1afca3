// Stand-in for a Minecraft render-submission type (intermediary class_11683) and its nested class_11792 (block-breaking overlay state), passed through hooked renders.
package net.minecraft;

public class class_11683 {

    public static class class_11792 {
    }
}
