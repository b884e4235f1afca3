// Stand-in for Minecraft's render-layer setup (intermediary class_12247): a pipeline plus setup pieces, made with a builder.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
    public final RenderPipeline pipeline;
    /** Null when never set. */
    public final class_12245 piece12245;
    /** Null when never set. */
    public final class_12246 piece12246;

    private class_12247(Builder b) {
        this.pipeline = b.pipeline;
        this.piece12245 = b.piece12245;
        this.piece12246 = b.piece12246;
    }

    /** Starts a setup builder for the given pipeline. */
    public static Builder method_75927(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private class_12245 piece12245;
        private class_12246 piece12246;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder method_75930(class_12245 piece) {
            this.piece12245 = piece;
            return this;
        }

        public Builder method_75931(class_12246 piece) {
            this.piece12246 = piece;
            return this;
        }

        /** Builds the setup. */
        public class_12247 method_75938() {
            return new class_12247(this);
        }
    }
}
