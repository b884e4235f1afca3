// Stand-in for Minecraft's RenderLayer (intermediary class_1921): a named render type with its setup.
package net.minecraft;

public class class_1921 {
    public final String name;
    /** May be null for the built-in layers of class_12249. */
    public final class_12247 setup;

    public class_1921(String name, class_12247 setup) {
        this.name = name;
        this.setup = setup;
    }

    /** Creates a render layer named name with the given setup. */
    public static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name, setup);
    }

    @Override
    public String toString() {
        return "RenderLayer[" + name + "]";
    }
}
