// Stand-in for Blaze3D's RenderPipeline: an immutable description of a draw pipeline, made with a builder.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;

import java.util.List;

import net.minecraft.class_2960;

public final class RenderPipeline {
    /** The pipelines this one was built on, in the order given to builder(...). */
    public final List<RenderPipeline> parents;
    /** Null when never set. */
    public final class_2960 location;
    /** Null when never set (inherits whatever its parents use). */
    public final DepthTestFunction depthTestFunction;
    /** Null when never set (inherits whatever its parents use). */
    public final Boolean depthWrite;

    private RenderPipeline(Builder b) {
        this.parents = List.copyOf(b.parents);
        this.location = b.location;
        this.depthTestFunction = b.depthTestFunction;
        this.depthWrite = b.depthWrite;
    }

    /** Starts a builder on top of the given pipelines (e.g. a built-in one), whose settings it extends. */
    public static Builder builder(RenderPipeline... parents) {
        return new Builder(List.of(parents));
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    public static final class Builder {
        private final List<RenderPipeline> parents;
        private class_2960 location;
        private DepthTestFunction depthTestFunction;
        private Boolean depthWrite;

        private Builder(List<RenderPipeline> parents) {
            this.parents = parents;
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            this.depthTestFunction = function;
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            this.depthWrite = write;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
