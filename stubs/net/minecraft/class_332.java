// Stand-in for Minecraft's DrawContext (intermediary class_332): records every draw, in order, with raw and pose-transformed coordinates.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {

    /** A scissor rectangle in screen coordinates (x1, y1) inclusive to (x2, y2) exclusive. */
    public record Rect(int x1, int y1, int x2, int y2) {
    }

    /**
     * One recorded draw.
     *
     * <p>{@code kind} is one of "fill", "text", "sprite", "sprite_region", "item", "item_overlay",
     * "skin". (x, y)-(x2, y2) is the drawn box after the pose (screen coordinates); the raw*
     * fields are the box as passed, before the pose. Text boxes are the string's width by
     * {@link class_327#LINE_HEIGHT}. {@code colour} is ARGB (-1, opaque white, when the call
     * has no colour). {@code scissor} is the scissor active at the time (null if none).
     */
    public record Draw(String kind,
                       float x, float y, float x2, float y2,
                       float rawX, float rawY, float rawX2, float rawY2,
                       int colour,
                       String text, class_2561 component, boolean shadow,
                       class_2960 sprite,
                       class_1799 stack, class_8685 skin,
                       Rect scissor) {
    }

    /** Every draw so far, in order. */
    public final List<Draw> draws = new ArrayList<>();
    /** Active scissors; the last is the one in force. */
    public final Deque<Rect> scissors = new ArrayDeque<>();

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);

    /** A context for a GUI of the given scaled size. */
    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getScaledWindowWidth. */
    public int method_51421() {
        return width;
    }

    /** getScaledWindowHeight. */
    public int method_51443() {
        return height;
    }

    /** getMatrices: the 2D pose stack. */
    public Matrix3x2fStack method_51448() {
        return pose;
    }

    /** fill(x1, y1, x2, y2, colour). */
    public void method_25294(int x1, int y1, int x2, int y2, int colour) {
        add("fill", x1, y1, x2, y2, colour, null, null, false, null, null, null);
    }

    /** drawTextWithShadow(font, string, x, y, colour); returns the x after the text. */
    public int method_25303(class_327 font, String text, int x, int y, int colour) {
        return text(font, text, null, x, y, colour, true);
    }

    /** drawTextWithShadow(font, text, x, y, colour); returns the x after the text. */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int colour) {
        return text(font, text.getString(), text, x, y, colour, true);
    }

    /** drawText(font, string, x, y, colour, shadow); returns the x after the text. */
    public int method_51433(class_327 font, String text, int x, int y, int colour, boolean shadow) {
        return text(font, text, null, x, y, colour, shadow);
    }

    /** drawText(font, text, x, y, colour, shadow); returns the x after the text. */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int colour, boolean shadow) {
        return text(font, text.getString(), text, x, y, colour, shadow);
    }

    /** enableScissor(x1, y1, x2, y2): pushes the box (through the pose), clipped to the current one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        Rect r = new Rect((int) Math.floor(Math.min(a.x, b.x)), (int) Math.floor(Math.min(a.y, b.y)),
                (int) Math.ceil(Math.max(a.x, b.x)), (int) Math.ceil(Math.max(a.y, b.y)));
        Rect top = scissors.peekLast();
        if (top != null) {
            int nx1 = Math.max(r.x1, top.x1), ny1 = Math.max(r.y1, top.y1);
            r = new Rect(nx1, ny1, Math.max(nx1, Math.min(r.x2, top.x2)), Math.max(ny1, Math.min(r.y2, top.y2)));
        }
        scissors.addLast(r);
    }

    /** disableScissor: pops the last scissor. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.removeLast();
    }

    /** drawItem(stack, x, y): a 16 x 16 item. */
    public void method_51427(class_1799 stack, int x, int y) {
        // Recorded even for an empty stack, which Minecraft's DrawContext skips.
        add("item", x, y, x + 16, y + 16, -1, null, null, false, null, stack, null);
    }

    /** drawStackOverlay(font, stack, x, y): the count/durability overlay over a 16 x 16 item. */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        // Recorded even for an empty stack or a single undamaged one, where Minecraft's overlay
        // draws nothing.
        add("item_overlay", x, y, x + 16, y + 16, -1, null, null, false, null, stack, null);
    }

    /** drawGuiTexture(pipeline, sprite, x, y, width, height). */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        // The pipeline is ignored here; Minecraft's DrawContext renders the sprite with it.
        add("sprite", x, y, x + width, y + height, -1, null, null, false, sprite, null, null);
    }

    /** drawGuiTexture(pipeline, sprite, x, y, width, height, colour). */
    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height,
                             int colour) {
        add("sprite", x, y, x + width, y + height, colour, null, null, false, sprite, null, null);
    }

    /**
     * drawGuiTexture(pipeline, sprite, textureWidth, textureHeight, u, v, x, y, width, height): a
     * region of the sprite. The text field holds "u,v textureWidth x textureHeight".
     */
    public void method_70846(RenderPipeline pipeline, class_2960 sprite, int textureWidth, int textureHeight,
                             int u, int v, int x, int y, int width, int height) {
        add("sprite_region", x, y, x + width, y + height, -1, u + "," + v + " " + textureWidth + "x" + textureHeight,
                null, false, sprite, null, null);
    }

    /** Starts a new layer: later draws go over everything before. */
    public void method_71048() {
    }

    /** setCursor: requests the cursor for this frame. */
    public void method_74037(class_11875 cursor) {
    }

    /** Used by class_7532: a size x size player face. */
    void drawSkin(class_8685 skin, int x, int y, int size) {
        add("skin", x, y, x + size, y + size, -1, null, null, false, null, null, skin);
    }

    private int text(class_327 font, String s, class_2561 component, int x, int y, int colour, boolean shadow) {
        int w = font.method_1727(s);
        add("text", x, y, x + w, y + class_327.LINE_HEIGHT, colour, s, component, shadow, null, null, null);
        return x + w;
    }

    private void add(String kind, float x1, float y1, float x2, float y2, int colour, String text,
                     class_2561 component, boolean shadow, class_2960 sprite,
                     class_1799 stack, class_8685 skin) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        draws.add(new Draw(kind, a.x, a.y, b.x, b.y, x1, y1, x2, y2, colour, text, component, shadow,
                sprite, stack, skin, scissors.peekLast()));
    }
}
