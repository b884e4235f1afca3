// Stand-in for Blaze3D's RenderPipeline: a draw pipeline, made with a builder; nothing given to the builder is kept.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;

import net.minecraft.class_2960;

public final class RenderPipeline {
    /** Starts a builder on top of the given pipelines (e.g. a built-in one), whose settings it extends. */
    public static Builder builder(RenderPipeline... parents) {
        // Parents are dropped in this stub, unlike Blaze3D, whose builder starts from their
        // settings.
        return new Builder();
    }

    public static final class Builder {
        public Builder withLocation(class_2960 location) {
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline();
        }
    }
}
