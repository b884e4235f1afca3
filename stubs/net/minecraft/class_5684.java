// Stand-in for Minecraft's TooltipComponent (intermediary class_5684): a drawable tooltip part, sized by the font.
package net.minecraft;

public interface class_5684 {
    /** getHeight. */
    int method_32661(class_327 font);

    /** getWidth. */
    int method_32664(class_327 font);

    /** drawItems(font, x, y, width, height, context). */
    void method_32666(class_327 font, int x, int y, int width, int height, class_332 context);
}
