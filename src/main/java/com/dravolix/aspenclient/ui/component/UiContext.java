/*
 * Holds the UI state that widgets share: the theme, text, client and keybind services, plus the
 * focused widget, the widget owning the open popup, the keybind widget capturing input, and this
 * frame's cursor request. Cursor requests stay in place until applyCursor runs. It passes any
 * non-default request to the graphics context, then resets to the default for the next frame.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.input.KeybindManager;
import com.dravolix.aspenclient.module.general.ClientModule;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import net.minecraft.class_11875;
import net.minecraft.class_11876;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public final class UiContext {

    public final Theme theme;
    public final UiText text;
    public final ClientModule client;
    public final KeybindManager keybinds;

    /**
     * At most one widget holds focus; focusing another replaces it.
     */
    @Nullable private Widget focused;
    private boolean focusVisible;
    @Nullable private Widget popupOwner;
    @Nullable private KeybindWidget capturing;
    /**
     * Starts at the default cursor; each request overwrites the last, so the latest call in a
     * frame wins.
     */
    private class_11875 cursor = class_11875.field_62449;

    public UiContext(Theme theme, UiText text, ClientModule client, KeybindManager keybinds) {
        this.theme = theme;
        this.text = text;
        this.client = client;
        this.keybinds = keybinds;
    }

    /** An animator driven by the client module. */
    public Anim anim(float initial) {
        return new Anim(client, initial);
    }

    @Nullable
    public Widget focused() {
        return focused;
    }

    public boolean isFocused(Widget w) {
        return focused == w;
    }

    public void focus(@Nullable Widget w, boolean fromKeyboard) {
        this.focused = w;
        // Clearing focus always hides the focus ring, even when the clear comes from the keyboard,
        // e.g. focus(null, true).
        this.focusVisible = fromKeyboard && w != null;
    }

    /** True for keyboard focus; false after a mouse click. */
    public boolean focusVisible() {
        return focusVisible;
    }

    @Nullable
    public Widget popupOwner() {
        return popupOwner;
    }

    public void openPopup(Widget owner) {
        this.popupOwner = owner;
    }

    public void closePopup() {
        this.popupOwner = null;
    }

    @Nullable
    public KeybindWidget capturing() {
        return capturing;
    }

    public void setCapturing(@Nullable KeybindWidget w) {
        this.capturing = w;
    }

    /** Requests a non-default cursor for this frame. */
    public void pointer() {
        this.cursor = class_11876.field_62455;
    }

    public void textCursor() {
        this.cursor = class_11876.field_62453;
    }

    public void resizeCursor() {
        this.cursor = class_11876.field_62457;
    }

    /** Apply the cursor requested this frame, then reset for the next. */
    public void applyCursor(class_332 g) {
        // Nothing is sent when no widget asked for a cursor this frame.
        if (cursor != class_11875.field_62449) {
            g.method_74037(cursor);
        }
        // Resetting here means a request not renewed on the next frame falls back to the default.
        this.cursor = class_11875.field_62449;
    }
}
