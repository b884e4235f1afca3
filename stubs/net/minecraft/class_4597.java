// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): hands out a vertex consumer per render layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4597 {

    /** The vertex consumer for the given render layer. */
    class_4588 method_73477(class_1921 layer);

    /**
     * A provider whose consumers record every vertex into the public list {@link #vertices}, in the
     * order they were started, tagged with the layer they were drawn on. Positions are recorded as
     * given (not transformed by the pose entry).
     */
    final class Recording implements class_4597 {
        public final List<Vertex> vertices = new ArrayList<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return new Buffer(layer);
        }

        /** Vertices recorded on one layer, in order. */
        public List<Vertex> on(class_1921 layer) {
            List<Vertex> out = new ArrayList<>();
            for (Vertex v : vertices) if (v.layer == layer) out.add(v);
            return out;
        }

        private final class Buffer implements class_4588 {
            private final class_1921 layer;
            private Vertex current;

            Buffer(class_1921 layer) {
                this.layer = layer;
            }

            @Override
            public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
                current = new Vertex(layer, x, y, z);
                vertices.add(current);
                return this;
            }

            @Override
            public class_4588 method_39415(int argb) {
                current().colour = argb;
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
                // The normal is checked against a started vertex but not recorded, whereas
                // Minecraft's vertex consumers write it into the vertex.
                current();
                return this;
            }

            @Override
            public class_4588 method_75298(float width) {
                // The width is checked against a started vertex but not recorded.
                current();
                return this;
            }

            private Vertex current() {
                if (current == null) throw new IllegalStateException("no vertex started");
                return current;
            }
        }
    }

    /** One recorded vertex. colour is 0 until set. */
    final class Vertex {
        public final class_1921 layer;
        public final float x, y, z;
        public int colour;

        public Vertex(class_1921 layer, float x, float y, float z) {
            this.layer = layer;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
