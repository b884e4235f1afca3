package com.dravolix.aspenclient.module.visuals;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.jetbrains.annotations.Nullable;

/**
 * Draws locator-bar waypoints on tracked players as their real face, over the top of the
 * vanilla icon.
 */
public final class LocatorHeadsModule extends Module {

    /** Draw a 1px ring in the waypoint's colour around the head. */
    public final BooleanSetting colourRing = add(new BooleanSetting("colourRing", true));

    /** Shrink the head with distance to the waypoint. */
    public final BooleanSetting scaleByDistance = add(new BooleanSetting("scaleByDistance", true));

    // Closer than "near" holds the near size and farther than "far" holds the far size.
    /** The head's size in pixels when the player is close. */
    public final NumberSetting nearSize = add(new NumberSetting("nearSize", 15.0, 9.0, 24.0, 1.0));

    /** The head's size in pixels at the far distance. */
    public final NumberSetting farSize = add(new NumberSetting("farSize", 5.0, 3.0, 9.0, 1.0));

    /** Distance (metres) at which the head reaches {@code nearSize}; closer holds it. */
    public final NumberSetting nearDistance = add(new NumberSetting("nearDistance", 8.0, 2.0, 64.0, 1.0));

    /** Distance (metres) at which the head shrinks to {@code farSize}; farther holds it. */
    public final NumberSetting farDistance = add(new NumberSetting("farDistance", 200.0, 20.0, 1000.0, 10.0));

    /** Draw the head's distance in metres above it. */
    public final BooleanSetting showDistance = add(new BooleanSetting("showDistance", false));

    public LocatorHeadsModule() {
        super(builder("visuals.locator_heads", ModuleCategory.VISUALS).enabledByDefault());
    }

    /** The tab-list entry for a waypoint's player, if the server still has them. */
    public static @Nullable class_640 playerFor(final @Nullable UUID id) {
        final class_634 connection = class_310.method_1551().method_1562();
        // A null id and no connection both give null, and drawHead then returns false so vanilla
        // draws the icon.
        return id != null && connection != null ? connection.method_2871(id) : null;
    }

    /**
     * Resolves the head size for this frame. The size follows an eased curve across the
     * configured distance range (clamped at the ends); a non-finite distance holds the
     * far size. With scaling off the vanilla size is kept.
     */
    public int sizeFor(final float distance, final int vanilla) {
        if (!scaleByDistance.get()) {
            return vanilla;
        }
        final float near = nearDistance.getFloat();
        // far > near so the eased progress below never divides by zero.
        final float far = Math.max(near + 1.0F, farDistance.getFloat());
        // Example: near 8, far 200, distance 104 gives t = 96/192 = 0.5. NaN or infinity gives t =
        // 1, the far size.
        final float t = Float.isFinite(distance)
                ? Math.max(0.0F, Math.min(1.0F, (distance - near) / (far - near)))
                : 1.0F;

        // Ease with a square-root curve.
        final float eased = (float) Math.sqrt(t);

        // Continuing the example: 15 + (5 - 15) × 0.707 ≈ 7.93, rounded to 8. The setting ranges
        // keep farSize ≤ nearSize, so heads never grow with distance.
        return Math.round(nearSize.getFloat() + ((farSize.getFloat() - nearSize.getFloat()) * eased));
    }

    /**
     * Draw over the vanilla icon that filled {@code (x, y, size)}. Returns false when the
     * caller must fall back to vanilla: the module is off, or the player is not in the
     * tab list.
     *
     * @param distance metres to the waypoint — drives the size and the label
     * @param ringColour the waypoint's ARGB tint; only read when the ring is enabled
     */
    public boolean drawHead(final class_332 g, final @Nullable UUID id,
                            final int x, final int y, final int vanilla,
                            final int ringColour, final float distance) {
        if (!isEnabled()) {
            return false;
        }
        final class_640 info = playerFor(id);
        if (info == null) {
            return false;
        }

        final int s = sizeFor(distance, vanilla);
        // The head is centred on vanilla's icon box. With vanilla 9 and s 15, cx = x + 4 and hx =
        // x - 3, so a larger head spills past the box evenly.
        final int cx = x + (vanilla / 2);
        final int cy = y + (vanilla / 2);
        final int hx = cx - (s / 2);
        final int hy = cy - (s / 2);

        // The ring rides 1px outside the head so it reads on any skin without covering it.
        if (colourRing.get()) {
            // The alpha byte is forced to 0xFF, so a tint with zero alpha still gives an opaque
            // ring. The rectangle is drawn first and spans 1 px past the head on each side.
            g.method_25294(hx - 1, hy - 1, hx + s + 1, hy + s + 1, ringColour | 0xFF000000);
        }
        // Drawn after the ring so the face covers the ring's interior, leaving only the 1 px
        // border.
        class_7532.method_52722(g, info.method_52810(), hx, hy, s);

        // Distance label above the head, drawn at half scale.
        if (showDistance.get() && Float.isFinite(distance)) {
            final class_327 font = class_310.method_1551().field_1772;
            final String text = Math.round(distance) + "m";

            // Held at half scale, so the width is too — centre on the half-width.
            final float width = font.method_1727(text) * 0.5F;

            g.method_51448().pushMatrix();
            // The offset is applied before the half scale, so it is in screen pixels: 6 px above
            // the head's top edge.
            g.method_51448().translate(cx - (width / 2.0F), hy - 6);
            g.method_51448().scale(0.5F, 0.5F);
            g.method_51433(font, text, 0, 0, 0xFFFFFFFF, true);
            g.method_51448().popMatrix();
        }
        return true;
    }
}
