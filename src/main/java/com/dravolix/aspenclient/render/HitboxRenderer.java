/*
 * Draws a wireframe box around each nearby entity that the hitbox module selects, after entities
 * in the world-render pass. It can also draw a translucent fill, a separate colour for entities in
 * reach, and an eye-level band with a short look-direction line. Each frame, render times
 * renderTimed into a FrameCost. renderTimed resets and then fills two counters that the status HUD
 * reads through lastDrawn and lastInReach.
 */
package com.dravolix.aspenclient.render;

import com.dravolix.aspenclient.module.combat.HitboxModule;
import com.dravolix.aspenclient.service.FrameCost;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10799;
import net.minecraft.class_12245;
import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Renders entity hitboxes (outline, optional fill, reach highlight and look
 * direction) after entities in Fabric's world-render pass.
 */
public final class HitboxRenderer {

    /**
     * Copies a stock lines pipeline with depth testing and depth writes turned off, so lines drawn
     * with it show over blocks in front of them.
     */
    private static final RenderPipeline LINES_NO_DEPTH =
            class_10799.method_67887(RenderPipeline.builder(class_10799.field_56859)
                    .withLocation(class_2960.method_60655("aspenclient", "pipeline/lines_no_depth"))
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .build());

    /**
     * Wraps LINES_NO_DEPTH in a render type so a buffer for it can be taken from the frame's
     * consumers; it is chosen only when throughWalls is on.
     */
    private static final class_1921 LINES_NO_DEPTH_TYPE = class_1921.method_75940(
            "aspenclient_lines_no_depth",
            class_12247.method_75927(LINES_NO_DEPTH)
                    .method_75930(class_12245.field_63976)
                    .method_75931(class_12246.field_63983)
                    .method_75938());

    private final HitboxModule module;
    private final FrameCost cost = new FrameCost();
    /**
     * Set to zero at the start of each frame, then counted up per entity drawn; it is also the
     * counter checked against maxEntities.
     */
    private int lastDrawn;
    private int lastInReach;

    public HitboxRenderer(HitboxModule module) {
        this.module = module;
    }

    /**
     * Each call adds another listener, so calling this more than once would draw every box more
     * than once per frame.
     */
    public void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(this::render);
    }

    /** Hitboxes highlighted as in reach in the most recent frame, for the status HUD. */
    public int lastInReach() { return lastInReach; }

    /** Hitboxes drawn in the most recent frame, for the status HUD. */
    public int lastDrawn() { return lastDrawn; }

    /** Frame-cost accumulator for the hitbox pass. */
    public FrameCost cost() { return cost; }

    private void render(WorldRenderContext context) {
        // A disabled frame records no cost, and the HUD sees zero boxes drawn or in reach.
        if (!module.isEnabled()) {
            lastDrawn = 0;
            lastInReach = 0;
            return;
        }
        // Only renderTimed is timed, so the cost covers this renderer's own work.
        long start = System.nanoTime();
        renderTimed(context);
        cost.record(System.nanoTime() - start);
    }

    private void renderTimed(WorldRenderContext context) {
        // Reset before the early return below, so a frame with no world or player reports zero to
        // the HUD.
        lastDrawn = 0;
        lastInReach = 0;
        class_310 minecraft = class_310.method_1551();
        if (!module.isEnabled() || minecraft.field_1687 == null || minecraft.field_1724 == null) return;

        class_243 camera = context.worldState().field_63082.field_63078;
        class_4587.class_4665 pose = context.matrices().method_23760();
        class_4597 buffers = context.consumers();
        // Acquired once here, and again after any fill, because taking the fill buffer starts a
        // new one.
        class_4588 lines = buffers.method_73477(module.throughWalls.get() ? LINES_NO_DEPTH_TYPE : class_12249.method_76015());
        float partialTick = minecraft.method_61966().method_60637(false);
        double rangeSq = module.range.get().doubleValue() * module.range.get().doubleValue();
        // Caps boxes drawn per frame; the loop stops once lastDrawn reaches it, so 0 draws
        // nothing.
        int limit = module.maxEntities.getInt();
        int colour = module.outlineColour.argb();
        float width = module.lineWidth.getFloat();
        boolean firstPersonSelf = minecraft.field_1690.method_31044().method_31034();

        // What is in the crosshair this frame (computed once), used when the
        // reach highlight is in "Looking at" mode.
        boolean lookMode = module.highlightInReach.get()
                && module.highlightMode.get() == HitboxModule.Highlight.LOOKING_AT;
        // Found once per frame rather than per entity, with the same category and method_5756
        // filter the loop applies.
        class_1297 looked = lookMode ? LookTarget.find(minecraft,
                module.range.get().doubleValue(), module.throughWalls.get(), partialTick,
                e -> module.shows(HitboxModule.categoryOf(e)) && !e.method_5756(minecraft.field_1724)) : null;

        for (class_1297 entity : minecraft.field_1687.method_18112()) {
            if (lastDrawn >= limit) break;
            boolean self = entity == minecraft.field_1724;
            // The player's own box passes only when the self setting is on and firstPersonSelf is
            // false; any other entity needs a shown category and method_5756 returning false.
            if (self ? !(module.self.get() && !firstPersonSelf)
                    : (!module.shows(HitboxModule.categoryOf(entity)) || entity.method_5756(minecraft.field_1724))) {
                continue;
            }
            // Entities outside range are skipped before any drawing, so they never count against
            // the limit.
            if (entity.method_5858(minecraft.field_1724) > rangeSq) continue;

            class_243 interpolated = entity.method_30950(partialTick);
            // Shifts the current box to the interpolated position and makes it camera-relative:
            // position x 10, interpolated 9.5, camera 8 give dx -8.5, so a box min of 9.7 becomes
            // 1.2.
            double dx = interpolated.field_1352 - entity.method_23317() - camera.field_1352;
            double dy = interpolated.field_1351 - entity.method_23318() - camera.field_1351;
            double dz = interpolated.field_1350 - entity.method_23321() - camera.field_1350;
            class_238 box = entity.method_5829();
            // Values are converted to float only after the camera is subtracted, so the small
            // camera-relative numbers keep their precision.
            float minX = (float) (box.field_1323 + dx), minY = (float) (box.field_1322 + dy), minZ = (float) (box.field_1321 + dz);
            float maxX = (float) (box.field_1320 + dx), maxY = (float) (box.field_1325 + dy), maxZ = (float) (box.field_1324 + dz);

            int boxColour = colour;
            // Your own box is never highlighted as in reach.
            boolean reached = !self && module.highlightInReach.get()
                    && (lookMode
                        ? entity == looked
                        : minecraft.field_1724.method_76729(entity.method_5829(), 0.0D));
            // A reached box takes the reach colour in place of the outline colour for its outline
            // only.
            if (reached) {
                boxColour = module.reachColour.argb();
                lastInReach++;
            }
            // Reach-fill is controlled by the reach highlight + its own fill
            // toggle; the normal translucent fill by the main Fill toggle.
            boolean reachFill = reached && module.reachFill.get();
            // The fill is drawn before the outline, so the lines are not covered by it.
            if (module.fill.get() || reachFill) {
                fillBox(pose, buffers.method_73477(class_12249.method_76023()),
                        minX, minY, minZ, maxX, maxY, maxZ,
                        reachFill ? module.reachFillColour.argb() : module.fillColour.argb());
                // Re-acquire the line buffer (a new buffer was started for the fill).
                lines = buffers.method_73477(module.throughWalls.get() ? LINES_NO_DEPTH_TYPE : class_12249.method_76015());
            }
            // With throughWalls on, the outline shows through walls; a fill uses the stock
            // translucent type either way.
            lineBox(pose, lines, minX, minY, minZ, maxX, maxY, maxZ, boxColour, width);

            if (module.lookDirection.get()) {
                // Eye height is added to the interpolated y, so the band follows the same smoothed
                // position as the box.
                float eyeY = (float) (interpolated.field_1351 - camera.field_1351 + entity.method_5751());
                // A red slab 0.02 tall across the box at eye level, drawn with the same routine as
                // the outline.
                lineBox(pose, lines, minX, eyeY - 0.01F, minZ, maxX, eyeY + 0.01F, maxZ, 0xFFFF0000, width);
                class_243 look = entity.method_5828(partialTick);
                float lx = (float) (interpolated.field_1352 - camera.field_1352), lz = (float) (interpolated.field_1350 - camera.field_1350);
                // Blue line from the eye point along the look vector scaled by 2.
                line(pose, lines, lx, eyeY, lz, lx + (float) look.field_1352 * 2.0F, eyeY + (float) look.field_1351 * 2.0F, lz + (float) look.field_1350 * 2.0F, 0xFF3F7FFF, width);
            }
            // Counted only after all drawing for this entity, so the limit check at 140 sees
            // finished boxes.
            lastDrawn++;
        }
    }

    /**
     * Twelve edges: four along x, four along y, then four along z.
     */
    private static void lineBox(class_4587.class_4665 pose, class_4588 consumer,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int colour, float width) {
        line(pose, consumer, minX, minY, minZ, maxX, minY, minZ, colour, width);
        line(pose, consumer, minX, maxY, minZ, maxX, maxY, minZ, colour, width);
        line(pose, consumer, minX, minY, maxZ, maxX, minY, maxZ, colour, width);
        line(pose, consumer, minX, maxY, maxZ, maxX, maxY, maxZ, colour, width);
        line(pose, consumer, minX, minY, minZ, minX, maxY, minZ, colour, width);
        line(pose, consumer, maxX, minY, minZ, maxX, maxY, minZ, colour, width);
        line(pose, consumer, minX, minY, maxZ, minX, maxY, maxZ, colour, width);
        line(pose, consumer, maxX, minY, maxZ, maxX, maxY, maxZ, colour, width);
        line(pose, consumer, minX, minY, minZ, minX, minY, maxZ, colour, width);
        line(pose, consumer, maxX, minY, minZ, maxX, minY, maxZ, colour, width);
        line(pose, consumer, minX, maxY, minZ, minX, maxY, maxZ, colour, width);
        line(pose, consumer, maxX, maxY, minZ, maxX, maxY, maxZ, colour, width);
    }

    /**
     * Each segment is two vertices that share the colour, the width and the normalised direction
     * as their normal.
     */
    private static void line(class_4587.class_4665 pose, class_4588 consumer,
            float startX, float startY, float startZ, float endX, float endY, float endZ, int colour, float width) {
        float vx = endX - startX, vy = endY - startY, vz = endZ - startZ;
        float length = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        // A segment with almost zero length is skipped, since dividing by its length to normalise
        // it would blow up.
        if (length < 1.0E-6F) return;
        vx /= length; vy /= length; vz /= length;
        consumer.method_56824(pose, startX, startY, startZ).method_39415(colour).method_60831(pose, vx, vy, vz).method_75298(width);
        consumer.method_56824(pose, endX, endY, endZ).method_39415(colour).method_60831(pose, vx, vy, vz).method_75298(width);
    }

    /**
     * Each face gives four corners in order to quad; the fill uses no normals or widths.
     */
    private static void fillBox(class_4587.class_4665 pose, class_4588 consumer,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int colour) {
        // Six faces as quads.
        quad(pose, consumer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, colour);
        quad(pose, consumer, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, colour);
        quad(pose, consumer, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, colour);
        quad(pose, consumer, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, colour);
        quad(pose, consumer, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, colour);
        quad(pose, consumer, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, colour);
    }

    private static void quad(class_4587.class_4665 pose, class_4588 c,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4, int colour) {
        // Only position and colour are set per vertex, which is all the fill buffer gets from this
        // code.
        c.method_56824(pose, x1, y1, z1).method_39415(colour);
        c.method_56824(pose, x2, y2, z2).method_39415(colour);
        c.method_56824(pose, x3, y3, z3).method_39415(colour);
        c.method_56824(pose, x4, y4, z4).method_39415(colour);
    }
}
