// Stand-in for Minecraft's PlayerSkinDrawer (intermediary class_7532): draws a player's face; here recorded on the DrawContext.
package net.minecraft;

public final class class_7532 {
    /** draw(context, skin, x, y, size): records a "skin" draw of size x size. */
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.drawSkin(skin, x, y, size);
    }
}
