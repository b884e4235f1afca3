// Stand-in for Minecraft's mouse click event (intermediary class_11909): cursor x/y (scaled GUI units) and the button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 buttonInfo) {

    public class_11909(double x, double y, int button) {
        this(x, y, new class_11910(button));
    }

    /** The GLFW mouse button number. */
    public int method_74245() {
        return buttonInfo.comp_4801();
    }
}
