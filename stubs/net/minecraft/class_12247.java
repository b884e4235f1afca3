// Stand-in for Minecraft's render-layer setup (intermediary class_12247): made with a builder; nothing given to it is kept.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
    /** Starts a setup builder for the given pipeline. */
    public static Builder method_75927(RenderPipeline pipeline) {
        return new Builder();
    }

    public static final class Builder {
        public Builder method_75930(class_12245 piece) {
            return this;
        }

        public Builder method_75931(class_12246 piece) {
            return this;
        }

        /** Builds the setup. */
        public class_12247 method_75938() {
            return new class_12247();
        }
    }
}
