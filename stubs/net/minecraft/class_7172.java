// Stand-in for Minecraft's SimpleOption (intermediary class_7172): one game option holding its current value.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T initial) {
        this.value = initial;
    }

    public T method_41753() {
        return value;
    }

    public void method_41748(T value) {
        // Stores the value with no validation or change callback, unlike Minecraft's SimpleOption.
        this.value = value;
    }
}
