package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.ui.component.ModulePreview;
import com.dravolix.aspenclient.ui.draw.UiDraw;

import net.minecraft.class_12125;
import net.minecraft.class_12392;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_4061;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * <h2>Custom crosshair</h2>
 * Draws a configurable crosshair at the centre of the screen. It is a plain toggleable
 * {@link Module} rather than a HUD element, since it is always drawn dead-centre with no anchoring
 * or dragging.
 *
 * <p>{@link ModulePreview} lets the editor screen draw the same shape in the same colours against a
 * two-tone sky/ground backdrop, so the outline setting can be judged against a busy background.</p>
 */
public final class CrosshairModule extends Module implements ModulePreview
{

    /**
     * Which shape to draw. Every shape is built from flat rectangles (see {@link #drawShape}).
     */
    public enum Shape
    {
        /**
         * Every shape takes size, thickness and gap except DOT, which uses only size as its
         * diameter, clamped to at least 2.
         */
        CROSS, T_SHAPE, X_SHAPE, DOT, CIRCLE
    }

    /**
     * Shape to draw.
     */
    public final EnumSetting<Shape> shape = add(new EnumSetting<>("shape", Shape.CROSS));

    /**
     * Length of each arm, in pixels. For {@link Shape#DOT} it is the diameter instead.
     */
    public final NumberSetting size = add(new NumberSetting("size", 6, 1, 24, 1));
    /**
     * Thickness of each arm/segment, in pixels.
     */
    public final NumberSetting thickness = add(new NumberSetting("thickness", 2, 1, 6, 1));
    /**
     * Gap between the centre point and the start of each arm, in pixels.
     */
    public final NumberSetting gap = add(new NumberSetting("gap", 3, 0, 12, 1));
    /**
     * Shape fill colour.
     */
    public final ColourSetting colour = add(new ColourSetting("colour", 0xFFFFFFFF, true));
    /**
     * Whether to draw a dark outline behind the shape so it stays legible against bright backgrounds
     * (snow, sky, lava) where a plain white cross can basically vanish.
     */
    public final BooleanSetting outline = add(new BooleanSetting("outline", true));
    /**
     * Outline colour, drawn with a fixed 1px stroke around the same geometry as the fill.
     */
    public final ColourSetting outlineColour = add(new ColourSetting("outlineColour", 0xC0000000, true));
    /**
     * Draws a small centre dot in addition to the shape.
     */
    public final BooleanSetting centreDot = add(new BooleanSetting("centreDot", false));

    /**
     * Draws an attack-cooldown bar below the crosshair while the attack is recharging, when the
     * vanilla attack indicator is set to crosshair mode.
     */
    public final BooleanSetting attackIndicator = add(new BooleanSetting("attackIndicator", true));

    /**
     * <p>Recolours the crosshair while a living target is within reach to be hit right now, using
     * vanilla's own range checks (for example {@link class_12125#method_75244}) rather than a
     * range this module invents.</p>
     */
    public final BooleanSetting reachColourEnabled = add(new BooleanSetting("reachColourEnabled", true));

    /**
     * Colour to use while the target is in reach.
     */
    public final ColourSetting reachColour = add(new ColourSetting("reachColour", 0xFFFF4040, true));

    /**
     * <p>Whether the target was in reach as of the last {@link #renderHud} call.</p>
     */
    private boolean lastInReach;

    /**
     * Registered with a toggle key so it can be flipped without opening the editor.
     */
    public CrosshairModule()
    {
        super(builder("combat.crosshair", ModuleCategory.COMBAT).withToggleKey());
    }

    /**
     * @return whether the crosshair's target was in reach as of the last {@link #renderHud} call
     */
    public boolean lastInReach()
    {
        return lastInReach;
    }

    /**
     * Checks whether a hit would land on a target right now. If the held item has the
     * {@link class_9334#field_63631} component, {@link class_1675#method_75209} searches the
     * player's attack range for any valid target; otherwise the entity under the crosshair
     * ({@code mc.field_1765}) is checked against the held item's
     * {@link class_9334#field_64680} range, if it has one.
     *
     * @param mc the static {@link class_310} instance
     * @return whether the player's current target is close enough to hit right now
     */
    static boolean targetInReach(class_310 mc)
    {
        class_746 player = mc.field_1724;
        // Spectators, and a player with no world, never count as in reach.
        if (player == null || player.method_7325() || mc.field_1687 == null)
        {
            return false;
        }

        class_1799 held = player.method_6047();
        // With field_63631 on the held item, every entity in the player's range is searched, not
        // only the one under the crosshair.
        if (held.method_58694(class_9334.field_63631) != null)
        {
            class_12392 range = player.method_76693();
            // The search result has two cases: the first always maps to false, the second to true
            // only when its list is non-empty.
            return class_1675.method_75209(player, range,
                            entity -> countsAsTarget(player, entity) && class_12125.method_75244(player, entity),
                            class_3959.class_3960.field_17558)
                    .map(blocked -> false, hits -> !hits.isEmpty());
        }

        // Otherwise only an entity in the crosshair hit result can count; a block hit or a miss
        // returns false.
        if (!(mc.field_1765 instanceof class_3966 hit) || !countsAsTarget(player, hit.method_17782()))
        {
            return false;
        }
        class_12392 range = held.method_58694(class_9334.field_64680);
        // A held item without field_64680 adds no range check, so any valid crosshair target
        // counts as in reach.
        return range == null || range.method_76736(player, hit.method_17784());
    }

    /**
     * @return whether {@code entity} is a living target other than the player that is not
     * invisible to them
     */
    private static boolean countsAsTarget(class_746 player, class_1297 entity)
    {
        // Excludes the player, non-living entities, entities failing method_5805, and entities for
        // which method_5756 holds for this player.
        return entity != player
                && entity instanceof class_1309 living
                && living.method_5805()
                && !entity.method_5756(player);
    }

    /**
     * Draws the crosshair (and the attack-cooldown bar, if enabled) in first person. Nothing is
     * drawn without a player, outside first person, or in spectator while no entity is targeted.
     */
    public void renderHud(class_332 graphics)
    {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player or while the perspective's method_31034 is false.
        if (mc.field_1724 == null || !mc.field_1690.method_31044().method_31034())
        {
            return;
        }
        if (mc.field_1724.method_7325() && mc.field_1692 == null)
        {
            // Spectator: only draw while an entity is targeted.
            return;
        }

        // Recomputed every frame.
        lastInReach = reachColourEnabled.get() && targetInReach(mc);

        // Draw in framebuffer pixels: undo the GUI scale and centre on the framebuffer.
        int scale = mc.method_22683().method_4495();
        // Pushed before scaling and popped at the end so the 1/scale factor applies only to this
        // drawing. Example: at GUI scale 3 on a 1920x1080 framebuffer the centre is (960, 540),
        // and one crosshair pixel is one framebuffer pixel.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1.0f / scale, 1.0f / scale);
        // Framebuffer size rather than GUI size, because the matrix now works in framebuffer
        // pixels.
        int cx = mc.method_22683().method_4489() / 2;
        int cy = mc.method_22683().method_4506() / 2;
        int main = lastInReach ? reachColour.argb() : colour.argb();
        draw(graphics, cx, cy, main);

        // Attack-cooldown bar below the crosshair, when vanilla's indicator is set to crosshair mode.
        if (attackIndicator.get() && mc.field_1690.method_42565().method_41753() == class_4061.field_18152)
        {
            float strength = mc.field_1724.method_7261(0.0f);
            // Shown only while the attack is recharging; at full strength the bar disappears.
            if (strength < 1.0f)
            {
                // Width and offsets meant as GUI pixels are multiplied by scale, while size and
                // gap are not, matching the unscaled crosshair. Example: scale 2, size 6, gap 3
                // gives w = 32 and top = cy + 17.
                int w = 16 * scale;
                int top = cy + size.getInt() + gap.getInt() + 4 * scale;
                UiDraw.rect(graphics, cx - w / 2, top, w, scale, 0x80000000);
                // Alpha is forced opaque so a translucent crosshair colour still gives a visible
                // fill; at strength 0.5 a 32-pixel bar fills 16.
                UiDraw.rect(graphics, cx - w / 2, top, Math.round(w * strength), scale, main | 0xFF000000);
            }
        }
        graphics.method_51448().popMatrix();
    }

    /**
     * Draws the crosshair, with its outline if enabled.
     *
     * @param graphics the GUI graphics to draw into
     * @param cx       crosshair centre x
     * @param cy       crosshair centre y
     */
    public void draw(class_332 graphics, int cx, int cy)
    {
        // Always uses the plain colour and never the reach colour; the editor preview draws
        // through this.
        draw(graphics, cx, cy, colour.argb());
    }

    /**
     * Draws the crosshair in the given colour, with its outline if enabled.
     *
     * @param graphics the GUI graphics to draw into
     * @param cx       crosshair centre x
     * @param cy       crosshair centre y
     * @param argb     the shape's colour (plain or in-reach)
     */
    private void draw(class_332 graphics, int cx, int cy, int argb)
    {
        if (outline.get())
        {
            // The outline goes first so the fill covers everything but its 1-pixel border.
            drawShape(graphics, cx, cy, 1, outlineColour.argb());
        }
        drawShape(graphics, cx, cy, 0, argb);
    }

    /**
     * Draws the shape's geometry, optionally grown by {@code grow} pixels on every side of each
     * rectangle/segment — {@code grow = 0} draws the shape itself in {@code argb}, {@code grow = 1}
     * draws it again slightly larger, which (drawn first, in {@link #draw}) reads as a 1px outline
     * around the shape once the main fill is drawn over the centre. Growing each individual segment
     * rather than the whole bounding box matters here because {@link Shape#X_SHAPE} and
     * {@link Shape#CIRCLE} are made of many small separate segments, not one connected outline.
     *
     * @param graphics the GUI graphics to draw into
     * @param cx       crosshair centre x
     * @param cy       crosshair centre y
     * @param grow     pixels to grow each segment by on every side
     * @param argb     the single colour to draw every segment with
     */
    private void drawShape(class_332 graphics, int cx, int cy, int grow, int argb)
    {
        int s = size.getInt();
        int t = thickness.getInt();
        int gp = gap.getInt();
        // Integer division. Example: thickness 2 gives half 1, so the centre bar starts one pixel
        // left of and above cx, cy.
        int half = t / 2;

        switch (shape.get())
        {
            case CROSS, T_SHAPE ->
            {
                // Four arms around the gap — the T variant simply drops the top arm.
                int left = cx - half;
                int top = cy - half;
                // With size 6, thickness 2, gap 3 and cx 100: left is 99, the left arm spans x 90
                // to 95, and the right arm starts at 104.
                rect(graphics, left - gp - s, top, s, t, grow, argb);   // left arm
                rect(graphics, left + t + gp, top, s, t, grow, argb);   // right arm
                rect(graphics, left, top + t + gp, t, s, grow, argb);   // bottom arm
                if (shape.get() == Shape.CROSS)
                {
                    rect(graphics, left, top - gp - s, t, s, grow, argb); // top arm
                }
            }
            case X_SHAPE ->
            {
                // Four diagonal strokes, each a row of small squares stepping outwards from the gap.
                for (int i = 0; i < s; i++)
                {
                    // Each square moves one pixel further out diagonally; size counts squares per
                    // stroke, not the stroke's length.
                    int d = gp + i;
                    rect(graphics, cx - d - t, cy - d - t, t, t, grow, argb); // up-left
                    rect(graphics, cx + d, cy - d - t, t, t, grow, argb);     // up-right
                    rect(graphics, cx - d - t, cy + d, t, t, grow, argb);     // down-left
                    rect(graphics, cx + d, cy + d, t, t, grow, argb);         // down-right
                }
            }
            // Diameter is max(2, size), widened by grow on every side like rect().
            case DOT -> UiDraw.pill(graphics, cx - Math.max(2, s) / 2 - grow, cy - Math.max(2, s) / 2 - grow, Math.max(2, s) + grow * 2, Math.max(2, s) + grow * 2, argb);
            case CIRCLE ->
            {
                // A ring of small squares at radius gap + size.
                int r = gp + s;
                // At least 24 squares, more on bigger rings to keep the ring closed. Example: gap
                // 3 and size 6 give r = 9 and steps = 72.
                int steps = Math.max(24, r * 8);
                for (int i = 0; i < steps; i++)
                {
                    double a = i * 2 * Math.PI / steps;
                    // Subtracting half centres each square on its ring point.
                    int px = cx + (int) Math.round(Math.cos(a) * r) - half;
                    int py = cy + (int) Math.round(Math.sin(a) * r) - half;
                    rect(graphics, px, py, t, t, grow, argb);
                }
            }
            default ->
            { /* every Shape constant handled above */ }
        }

        // A DOT already covers the centre, so the extra dot is skipped for it.
        if (centreDot.get() && shape.get() != Shape.DOT)
        {
            rect(graphics, cx - half, cy - half, t, t, grow, argb);
        }
    }

    /**
     * Fills a rectangle grown outwards by {@code grow} pixels on every side, keeping it centred on
     * the same point — with {@code grow} 0 this is just a plain {@link UiDraw#rect}.
     */
    private static void rect(class_332 graphics, int x, int y, int w, int h, int grow, int argb)
    {
        // Grows both sides, so each dimension gains 2 * grow. Example: a 6x2 arm with grow 1
        // becomes 8x4, starting one pixel up and to the left.
        UiDraw.rect(graphics, x - grow, y - grow, w + grow * 2, h + grow * 2, argb);
    }

    /**
     * @return the preview box height in GUI pixels
     */
    @Override
    public int previewHeight()
    {
        return 44;
    }

    /**
     * Draws the crosshair centred in the preview box, against a sky/ground backdrop standing in for
     * the busy scene a real in-game use of this would have to be legible against.
     */
    @Override
    public void renderPreview(class_332 graphics, int x, int y, int w, int h)
    {
        // Top half sky, bottom half ground; each half reaches 2 pixels past the middle and the
        // strip drawn next covers their rounded seam.
        UiDraw.round(graphics, UiDraw.Radius.MEDIUM, x, y, w, h / 2 + 2, 0xFF7FA6D9);
        UiDraw.round(graphics, UiDraw.Radius.MEDIUM, x, y + h / 2 - 2, w, h / 2 + 2, 0xFF4E7A3A);
        UiDraw.rect(graphics, x, y + h / 2 - 2, w, 4, 0xFF66905A);
        // Undo the GUI scale the same way renderHud does.
        int scale = class_310.method_1551().method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1.0f / scale, 1.0f / scale);
        // The centre is multiplied by scale because drawing happens under the 1/scale matrix.
        draw(graphics, (x + w / 2) * scale, (y + h / 2) * scale);
        graphics.method_51448().popMatrix();
    }
}
