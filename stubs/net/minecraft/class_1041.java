// Stand-in for Minecraft's Window (intermediary class_1041): handle, framebuffer size and GUI scale as plain settable values.
package net.minecraft;

public class class_1041 {
    /** The native window handle key/mouse events carry. */
    public long handle = 1L;
    public int framebufferWidth = 854;
    public int framebufferHeight = 480;
    /** The GUI scale factor (1, 2, 3 ...). */
    public int scaleFactor = 2;

    public long method_4490() {
        return handle;
    }

    public int method_4489() {
        return framebufferWidth;
    }

    public int method_4506() {
        return framebufferHeight;
    }

    public int method_4495() {
        return scaleFactor;
    }

    /** Scaled (GUI) width: framebuffer width / scale, rounded up. */
    public int method_4486() {
        return scaled(framebufferWidth);
    }

    /** Scaled (GUI) height: framebuffer height / scale, rounded up. */
    public int method_4502() {
        return scaled(framebufferHeight);
    }

    private int scaled(int size) {
        int scale = Math.max(1, scaleFactor);
        return (size + scale - 1) / scale;
    }
}
