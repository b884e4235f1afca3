package com.dravolix.aspenclient.module.combat;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudOverlay;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.render.PixelIcon;
import com.dravolix.aspenclient.ui.component.ModulePreview;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9334;

/**
 * <h2>Elytra indicator</h2>
 * Draws an elytra icon under the crosshair while a glider is worn in the chest slot. Like
 * {@link CrosshairModule} this is a standalone toggleable {@link Module} rather than a HUD
 * element: it is always drawn centred under the crosshair, so there's no position/anchor to
 * configure.
 *
 * <p>The space it takes below the crosshair is published through {@link #occupiedBelow}.</p>
 *
 * <p>The icon is one of the client's own flat glyphs ({@link PixelIcon#ELYTRA}), drawn in a
 * single configurable colour.</p>
 */
public final class ElytraIndicatorModule extends Module implements HudOverlay, ModulePreview
{

    /**
     * Icon scale in pixels per icon pixel. Kept small because it sits right under the crosshair.
     */
    public final NumberSetting size = add(new NumberSetting("size", 2, 1, 8, 1));

    /**
     * Gap below the crosshair centre, in pixels, so the icon doesn't overlap the crosshair itself.
     */
    public final NumberSetting offsetY = add(new NumberSetting("offsetY", 22, 4, 120, 1));

    /**
     * The glyph's colour. Defaults to white.
     */
    public final ColourSetting colour = add(new ColourSetting("colour", 0xFFFFFFFF, true));

    /**
     * Only show while actually gliding, so the indicator is not a permanent HUD element for players
     * who carry elytra but rarely fly. Default off.
     */
    public final BooleanSetting onlyWhileGliding = add(new BooleanSetting("onlyWhileGliding", false));

    /**
     * Registered with a toggle key so it can be switched quickly without opening the editor.
     */
    public ElytraIndicatorModule()
    {
        super(builder("combat.elytra_indicator", ModuleCategory.COMBAT).withToggleKey());
    }

    /**
     * Whether the indicator should be drawn now: enabled, a player present in first person, a
     * glider worn in the chest slot, and (if configured) currently gliding.
     */
    public boolean showing(class_310 mc)
    {
        class_1657 player = mc.field_1724;
        // False whenever the module is disabled, so occupiedBelow is also 0 then.
        if (!isEnabled() || player == null || !mc.field_1690.method_31044().method_31034())
        {
            return false;
        }
        // Any item in chest slot field_6174 that has the field_54197 component counts, not one
        // particular item.
        if (!player.method_6118(class_1304.field_6174).method_57826(class_9334.field_54197))
        {
            return false;
        }
        return !onlyWhileGliding.get() || player.method_6128();
    }

    /**
     * Vertical space the indicator occupies below the crosshair, so other overlays can move out of
     * its way. Zero when the indicator would not be drawn (see {@link #showing}).
     *
     * @param mc Minecraft
     * @return occupied pixels measured down from the crosshair centre, or {@code 0}
     */
    public int occupiedBelow(class_310 mc)
    {
        // offsetY plus glyph height times size, in framebuffer pixels. Example: offsetY 22, size 2
        // and a glyph h rows tall give 22 + 2h.
        return showing(mc) ? offsetY.getInt() + PixelIcon.height(PixelIcon.ELYTRA) * size.getInt() : 0;
    }

    /**
     * {@inheritDoc} Uses the same {@link #draw} geometry as the editor preview, centred
     * horizontally below the crosshair.
     */
    @Override
    public void renderOverlay(class_332 graphics, HudContext ctx, int screenW, int screenH)
    {
        if (!showing(ctx.mc))
        {
            return;
        }
        // Undo the GUI scale and draw in framebuffer pixels, like CrosshairModule.renderHud.
        int scale = ctx.mc.method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(1.0f / scale, 1.0f / scale);
        // offsetY is not multiplied by scale, so like the crosshair it is measured in framebuffer
        // pixels.
        draw(graphics, ctx.mc.method_22683().method_4489() / 2, ctx.mc.method_22683().method_4506() / 2 + offsetY.getInt());
        graphics.method_51448().popMatrix();
    }

    /**
     * Draws the flat glyph, centred on {@code cx} with its top edge at {@code top}. Takes a raw
     * origin (rather than a finished rect) so the editor preview and the live overlay share
     * exactly the same geometry — change one, change both.
     */
    public void draw(class_332 graphics, int cx, int top)
    {
        // Pixels per glyph pixel; the width below is scaled by the same factor so centring stays
        // exact.
        int px = size.getInt();
        int w = PixelIcon.width(PixelIcon.ELYTRA) * px;
        PixelIcon.draw(graphics, PixelIcon.ELYTRA, 0, PixelIcon.width(PixelIcon.ELYTRA), cx - w / 2, top, px, colour.argb());
    }

    /**
     * @return the preview box height in GUI pixels
     */
    @Override
    public int previewHeight()
    {
        return 44;
    }

    @Override
    public void renderPreview(class_332 graphics, int x, int y, int w, int h)
    {
        // Centred near the top of the preview box, with the GUI scale undone as in renderOverlay.
        int scale = class_310.method_1551().method_22683().method_4495();
        graphics.method_51448().pushMatrix();
        // Translating before scaling keeps x and y in GUI pixels while the glyph draws in
        // framebuffer pixels from the new origin.
        graphics.method_51448().translate(x + w / 2.0f, y + 4);
        graphics.method_51448().scale(1.0f / scale, 1.0f / scale);
        draw(graphics, 0, 0);
        graphics.method_51448().popMatrix();
    }
}
