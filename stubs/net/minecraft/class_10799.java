// Stand-in for Minecraft's built-in render pipelines (intermediary class_10799): the GUI-textured and lines pipelines, and registration of new ones.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    /** The GUI textured pipeline (sprites). */
    public static final RenderPipeline field_56883 = RenderPipeline.builder()
            .withLocation(class_2960.method_60656("pipeline/gui_textured")).build();

    /** The lines pipeline. */
    public static final RenderPipeline field_56859 = RenderPipeline.builder()
            .withLocation(class_2960.method_60656("pipeline/lines")).build();

    /** Registers a pipeline and returns it (the registration is not kept). */
    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        return pipeline;
    }
}
