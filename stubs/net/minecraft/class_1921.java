// Stand-in for Minecraft's RenderLayer (intermediary class_1921): a render type.
package net.minecraft;

public class class_1921 {
    /** Creates a render layer named name with the given setup. */
    public static class_1921 method_75940(String name, class_12247 setup) {
        // Both arguments are ignored and each call makes a new layer, where Minecraft keeps the
        // name and setup.
        return new class_1921();
    }
}
