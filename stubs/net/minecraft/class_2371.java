// Stand-in for Minecraft's DefaultedList (intermediary class_2371): a fixed-size list pre-filled with a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> items;

    private class_2371(List<E> items) {
        this.items = items;
    }

    /** ofSize: size slots, each holding defaultValue. */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public E set(int index, E value) {
        // Accepts null, unlike Minecraft's DefaultedList, which rejects a null element.
        return items.set(index, value);
    }

    @Override
    public int size() {
        return items.size();
    }
}
