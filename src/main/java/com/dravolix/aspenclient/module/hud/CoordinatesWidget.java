package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.TextHudWidget;
import com.dravolix.aspenclient.module.ModuleCategory;

import java.util.Locale;

/**
 * Where you are, to a chosen precision — integers by default, up to two decimals.
 */
public final class CoordinatesWidget extends TextHudWidget {

    /** Decimal places shown. Zero is the classic integer readout. */
    public final NumberSetting decimals = add(new NumberSetting("decimals", 0, 0, 2, 1));

    // Keyed on the rounded value, not the raw coordinate, so the text is only rebuilt when the
    // shown digits change.
    private long kx = Long.MIN_VALUE;
    /**
     * Only kx needs a sentinel. Long.MIN_VALUE never matches a floored coordinate in practice, so
     * the first call always builds the text.
     */
    private long ky;
    private long kz;
    private int kd = -1;
    private String text = "";

    public CoordinatesWidget() {
        super(builder("hud.coordinates", ModuleCategory.HUD), HudLayout.Anchor.TOP_LEFT, 4, 36);
    }

    @Override
    protected String label() {
        return "XYZ";
    }

    @Override
    protected String value(HudContext ctx) {
        // The preview shows 0 64 0.
        double x = ctx.live() ? ctx.mc.field_1724.method_23317() : 0;
        double y = ctx.live() ? ctx.mc.field_1724.method_23318() : 64;
        double z = ctx.live() ? ctx.mc.field_1724.method_23321() : 0;

        int d = decimals.getInt();
        double factor = Math.pow(10, d);
        // Uses floor, not round, so negatives go down. With two decimals, x = 12.345 gives 1234
        // and displays as 12.34. With no decimals, -0.3 gives -1.
        long nx = (long) Math.floor(x * factor);
        long ny = (long) Math.floor(y * factor);
        long nz = (long) Math.floor(z * factor);

        if (nx != kx || ny != ky || nz != kz || d != kd) {
            kx = nx; ky = ny; kz = nz; kd = d;
            text = format(nx / factor, d) + "  " + format(ny / factor, d) + "  " + format(nz / factor, d);
        }
        return text;
    }

    private static String format(double v, int decimals) {
        // At zero decimals, v is already whole. Locale.ROOT keeps the '.' separator whatever the
        // system locale is.
        return decimals == 0 ? Long.toString((long) v) : String.format(Locale.ROOT, "%." + decimals + "f", v);
    }
}
