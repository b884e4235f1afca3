// Stand-in for Minecraft's ContainerComponent (intermediary class_9288): the stacks stored in a container item, slot by slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9288 {
    public final List<class_1799> stacks;

    public class_9288(List<class_1799> stacks) {
        this.stacks = new ArrayList<>(stacks);
    }

    /** stream: every stored slot, empty ones included. */
    public Stream<class_1799> method_57489() {
        return stacks.stream();
    }

    /** iterateNonEmpty */
    public Iterable<class_1799> method_59714() {
        return () -> stacks.stream().filter(s -> !s.method_7960()).iterator();
    }

    /** copyTo: slot i of the list gets stored slot i, or class_1799.field_8037 past the stored slots. */
    public void method_57492(class_2371<class_1799> list) {
        for (int i = 0; i < list.size(); i++) {
            // The stored stacks go into the list as the same objects here, whereas Minecraft's
            // ContainerComponent puts copies.
            list.set(i, i < stacks.size() ? stacks.get(i) : class_1799.field_8037);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9288 c && c.stacks.equals(stacks);
    }

    @Override
    public int hashCode() {
        return stacks.hashCode();
    }
}
