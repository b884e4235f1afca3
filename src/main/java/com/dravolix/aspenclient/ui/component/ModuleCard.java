/*
 * Builds one module's row in the GUI list: a header showing the name, an optional category and
 * description line, a bound-key hint, a chevron and an optional enable toggle, above an animated
 * panel that holds one labelled control per visible, supported setting plus a reset button. The
 * constructor resolves all text and builds the rows once. layout() must run after the card's
 * bounds are set, because render and hit-testing read the control positions it assigns. Input is
 * offered first to the interactive children, which include rows and reset only once the panel is
 * nearly fully open, then to the header, which flips expansion and reports it through the
 * callback.
 */
package com.dravolix.aspenclient.ui.component;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.config.setting.Setting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/** A module row in the list: enable toggle, and an animated expander that opens a panel of settings. */
public final class ModuleCard extends Widget {
    /**
     * Draw scale of the description line. The fit width is divided by it so the scaled text spans
     * the same space as the name: a 100 px name width allows round(100 / 0.85) = 118 unscaled px.
     */
    private static final float DESCRIPTION_SCALE = 0.85f;
    /**
     * Pixels added below every row on top of its line height, used by both contentHeight and
     * layout.
     */
    private static final int ROW_GAP = 5;

    private final Module module;
    private final @Nullable ToggleWidget toggle;
    private final @Nullable KeybindWidget toggleKey;
    /**
     * Filled once in the constructor: the toggle-key row first if there is one, then settings in
     * module order. Layout, drawing and input all walk this same order.
     */
    private final List<Row> rows = new ArrayList<>();
    private final TextButton reset;
    private final Header header;
    /**
     * Runs from 0 (closed) to 1 (open). Its value scales the content height, so the card grows and
     * shrinks smoothly behind the expanded flag.
     */
    private final Anim expand;
    private final Anim hover;
    /**
     * Called with this card only when the expanded flag actually flips, whether by click, keyboard
     * or setExpanded.
     */
    private final Consumer<ModuleCard> onExpandChanged;
    /**
     * Target state; the expand animation catches up to it in render.
     */
    private boolean expanded;
    private final String nameText;
    private final String descriptionText;
    private final @Nullable String categoryTag;
    /**
     * Last bind the key hint was built for, so the hint text is rebuilt only when the bind
     * changes.
     */
    private KeyBind hintBind;
    private @Nullable class_2561 hintText;

    /** A control row: a label next to a bounded-width widget. */
    private record Row(class_2561 label, Widget control) {}

    public ModuleCard(UiContext ui, Module module, boolean expanded,
                      boolean showCategory, Consumer<ModuleCard> onExpandChanged) {
        super(ui);
        this.module = module;
        this.expanded = expanded;
        this.onExpandChanged = onExpandChanged;
        // Starts the animation at its end value, so a card created open does not animate in.
        this.expand = ui.anim(expanded ? 1f : 0f);
        this.hover = ui.anim(0f);
        this.header = new Header(ui);
        // Names and descriptions are resolved once here rather than per frame.
        this.nameText = Labels.translateOr(module.nameKey(), Labels.humanise(
                module.id().substring(module.id().indexOf('.') + 1)));
        // The name above falls back to the humanised part of the id after its first dot, or the
        // whole id when there is no dot because indexOf gives -1. The description falls back to
        // the empty string, which render treats as no description line unless a category tag is
        // shown.
        this.descriptionText = Labels.translateOr(module.descriptionKey(), "");
        // Null when the category is not to be shown; otherwise the translated category, falling
        // back to its enum name.
        this.categoryTag = showCategory
                ? Labels.translateOr(module.category().translationKey(), module.category().name())
                : null;
        // Null for modules that cannot be toggled. Layout, render and input then skip it, and the
        // header controls start at a fixed 20 px inset.
        this.toggle = module.isToggleable() ? new ToggleWidget(ui, module::isEnabled, module::toggle) : null;
        this.toggleKey = module.toggleKey() != null ? new KeybindWidget(ui, module.toggleKey()) : null;
        // The toggle-key control gets its own row, always placed first in the panel.
        if (toggleKey != null) {
            rows.add(new Row(ui.text.translated("aspenclient.clickgui.toggle_key", UiText.Weight.REGULAR), toggleKey));
        }

        for (Setting<?> s : module.settings()) {
            if (s.isHidden()) continue; // hidden settings get no row
            Widget control = controlFor(ui, s);
            // Setting kinds that controlFor does not handle get no row.
            if (control == null) continue;
            String label = Labels.translateOr(module.settingNameKey(s), Labels.humanise(s.id()));
            rows.add(new Row(ui.text.of(label, UiText.Weight.REGULAR), control));
        }
        // Always present, below every row; it runs the module's reset to defaults.
        reset = TextButton.quiet(ui, "aspenclient.clickgui.reset_module", module::resetToDefaults);
    }

    /**
     * Picks a control widget by the first matching setting type and returns null for any other
     * kind.
     */
    private static @Nullable Widget controlFor(UiContext ui, Setting<?> s) {
        if (s instanceof BooleanSetting b) return new ToggleWidget(ui, b::get, b::toggle);
        if (s instanceof NumberSetting n) return new SliderWidget(ui, n);
        if (s instanceof EnumSetting e) return new DropdownWidget<>(ui, e);
        if (s instanceof ColourSetting c) return new ColourWidget(ui, c);
        if (s instanceof KeybindSetting k) return new KeybindWidget(ui, k);
        return null; // other setting kinds have no control
    }

    public Module module() { return module; }
    public boolean expanded() { return expanded; }

    /**
     * Fires the callback only on a real change. The animation target is not touched here; render
     * reads the flag each frame.
     */
    public void setExpanded(boolean value) {
        if (expanded != value) {
            expanded = value;
            onExpandChanged.accept(this);
        }
    }

    // --- layout -----------------------------------------------------------

    private @Nullable class_2561 boundKeyHint() {
        // No hint unless the module has a toggle key and that key is bound.
        if (module.toggleKey() == null || !module.toggleKey().get().isBound()) return null;
        KeyBind bind = module.toggleKey().get();
        if (!bind.equals(hintBind)) { // rebuild only when the bind changes, not every frame
            hintBind = bind;
            hintText = ui.text.style(KeybindWidget.displayName(hintBind).method_27661(), UiText.Weight.MONO);
        }
        return hintText;
    }

    /** Rows share one fixed line height so label and control line up. */
    private static final int LINE = 14;

    /**
     * Offset that vertically centres a control's baseline height within the 14 px line. A baseline
     * height of 10 gives (14 - 10) / 2 = 2; heights of 14 or more give 0.
     */
    private static int controlTop(Widget c) {
        return (LINE - Math.min(c.baselineHeight(), LINE)) / 2;
    }

    /**
     * A row's vertical step is the taller of the line and the control's bottom, plus the gap. For
     * example, a control at offset 2 with height 10 takes max(14, 12) + 5 = 19 px.
     */
    private static int rowAdvance(Widget c) {
        return Math.max(LINE, controlTop(c) + c.preferredHeight()) + ROW_GAP;
    }

    /** A preview, if the module owns one, sits between the header and the rows it drives. */
    private int previewHeight() {
        // A preview's band gets 6 px of space below it. Modules without a preview add nothing.
        return module instanceof ModulePreview p ? p.previewHeight() + 6 : 0;
    }

    /**
     * Sum of 8 px top padding, preview, row advances, the 12 px reset row and 6 px bottom padding.
     * layout uses the same 8, previewHeight and rowAdvance, so the two must change together.
     */
    private int contentHeight() {
        int total = 8 + previewHeight();
        for (Row r : rows) total += rowAdvance(r.control);
        return total + 12 + 6; // reset row: height, plus bottom breathing room
    }

    @Override
    public int preferredHeight() {
        // Only the content part is scaled by the animation: 100 px of content at 0.5 gives the
        // header height plus 50.
        return Theme.HEADER_HEIGHT + Math.round(contentHeight() * expand.value());
    }

    /**
     * Must run after the card's bounds are set. The toggle sits 10 px from a further 10 px right
     * margin, which holds the chevron: x + w - 42 for a 22 px toggle. It is vertically centred in
     * the header.
     */
    public void layout() {
        header.setBounds(x, y, w, Theme.HEADER_HEIGHT);
        if (toggle != null) {
            int toggleX = x + w - 10 - ToggleWidget.WIDTH - 10;
            toggle.setBounds(toggleX, y + (Theme.HEADER_HEIGHT - ToggleWidget.HEIGHT) / 2, ToggleWidget.WIDTH, ToggleWidget.HEIGHT);
        }
        // Starts below the header, the 8 px padding and any preview, matching contentHeight.
        int rowY = y + Theme.HEADER_HEIGHT + 8 + previewHeight();
        for (Row r : rows) {
            Widget c = r.control;
            // Controls are right-aligned 10 px from the edge, and their width is capped at half
            // the card so labels keep room.
            int pw = Math.min(c.preferredWidth(), w / 2);
            c.setBounds(x + w - 10 - pw, rowY + controlTop(c), pw, c.preferredHeight());
            rowY += rowAdvance(c);
        }
        int rw = reset.preferredWidth();
        // The reset button sits 4 px further right than the other controls and is fixed at 12 px
        // high, matching the reset row in contentHeight.
        reset.setBounds(x + w - 10 - rw + 4, rowY, rw, 12);
    }

    /** Where the header's right-aligned controls begin - the name must stay clear of them. */
    private int headerControlsLeft() {
        // Reads the toggle's position, so it depends on layout having run. Without a toggle it
        // uses the same 20 px inset as layout.
        int right = toggle != null ? toggle.x() : x + w - 10 - 10;
        // When a key hint shows, the header controls start 6 px plus the hint's width further
        // left.
        return boundKeyHint() != null ? right - 6 - ui.text.width(boundKeyHint()) : right;
    }

    /** Rows act only once the panel has effectively settled open. */
    private boolean contentInteractive() { return expanded && expand.value() > 0.95f; }

    // --- drawing & input ----------------------------------------------------

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        // The target is set from the flag every frame, so setExpanded only needs to change the
        // flag.
        expand.target(expanded ? 1f : 0f);
        float t = expand.update();
        // Hover counts only over the header band, not the open panel.
        boolean hovered = UiDraw.inside(mouseX, mouseY, x, y, w, Theme.HEADER_HEIGHT);
        hover.target(hovered ? 1f : 0f);
        float hv = hover.update();

        int height = preferredHeight();
        // Open cards use the muted accent border; closed ones blend between the two border shades
        // by hover.
        int border = expanded ? ui.theme.accentMuted() : Theme.mix(Theme.BORDER, Theme.BORDER_SUBTLE, hv);
        UiDraw.card(g, UiDraw.Radius.MEDIUM, x, y, w, height, Theme.mix(Theme.CARD_HOVER, Theme.CARD, hv), border);

        // Name (and an inline description), fitted to the space before the header controls.
        int textRight = headerControlsLeft() - 6;
        // Name width runs from the 10 px left inset to 6 px before the header controls.
        int maxName = textRight - x - 10;
        class_2561 name = ui.text.fit(nameText, UiText.Weight.MEDIUM, maxName);
        // Disabled toggleable modules draw their name in the secondary colour; modules without a
        // toggle always use the main text colour.
        ui.text.draw(g, name, x + 10, y + 6,
                module.isToggleable() && !module.isEnabled() ? Theme.TEXT_SECONDARY : Theme.TEXT);
        // The tag and description are joined with a middle dot. With a tag but no description the
        // string is still non-empty, so the tag alone is drawn.
        String desc = categoryTag != null ? categoryTag + " \u00b7 " + descriptionText : descriptionText;
        if (!desc.isEmpty()) {
            class_2561 d = ui.text.fit(desc, UiText.Weight.REGULAR, Math.round(maxName / DESCRIPTION_SCALE));
            ui.text.drawScaled(g, d, x + 10, y + 17, Theme.TEXT_MUTED, DESCRIPTION_SCALE);
        }

        // The chevron sits where layout leaves the 10 px gap right of the toggle and flips
        // direction halfway through the animation.
        drawChevron(g, x + w - 10 - 3, y + 14 - 1, t);
        // The pointer cursor shows only over the name area, leaving the header controls to their
        // own cursors.
        if (hovered && mouseX < textRight) ui.pointer();

        if (toggle != null) toggle.render(g, mouseX, mouseY);
        class_2561 hint = boundKeyHint();
        if (hint != null) {
            // Recomputes the same left edge as headerControlsLeft, so the hint sits just left of
            // the toggle or the fixed inset.
            int hx = (toggle != null ? toggle.x() : x + w - 10 - 10) - 6 - ui.text.width(hint);
            // Centred in the header line.
            ui.text.drawCentredY(g, hint, hx, y, Theme.HEADER_HEIGHT, Theme.TEXT_FAINT);
        }

        // Skips the content when the panel is effectively closed (t at most 0.01).
        if (t <= 0.01f) return;
        int contentTop = y + Theme.HEADER_HEIGHT;
        // Bounds drawing to the content area, 1 px inside the card's sides and bottom, so rows cut
        // off cleanly while the card is animating. It is ended at the bottom of render.
        g.method_44379(x + 1, contentTop, x + w - 1, y + height - 1);
        UiDraw.rect(g, x + 10, contentTop, w - 10 * 2, 1, Theme.DIVIDER);
        if (module instanceof ModulePreview preview) {
            preview.renderPreview(g, x + 10, contentTop + 8, w - 10 * 2,
                    preview.previewHeight());
        }
        for (Row r : rows) {
            Widget c = r.control;
            // The label is centred in the row's 14 px line. The line's top is recovered by
            // subtracting controlTop from the control's y set in layout.
            ui.text.drawCentredY(g, r.label, x + 10, c.y() - controlTop(c), LINE, Theme.TEXT_SECONDARY);
            c.render(g, mouseX, mouseY);
        }
        // Rows and reset are drawn during the animation, but they receive input only once
        // contentInteractive holds.
        reset.render(g, mouseX, mouseY);
        g.method_44380();
    }

    /**
     * Three 1 px rows, 5, 3 and 1 px wide and each shifted 1 px right, form a triangle. It points
     * down while open is at most 0.5, with the widest row at the top, and up beyond that.
     */
    private void drawChevron(class_332 g, int cx, int cy, float open) {
        boolean up = open > 0.5f;
        for (int i = 0; i < 3; i++) {
            int row = up ? cy + 2 - i : cy + i;
            UiDraw.rect(g, cx - 2 + i, row, 5 - i * 2, 1, 0xFF6B7380);
        }
    }

    @Override
    public void renderPopup(class_332 g, int mouseX, int mouseY) {
        // Popups of row controls show only while the panel is open and settled.
        if (!contentInteractive()) return;
        for (Row r : rows) r.control.renderPopup(g, mouseX, mouseY);
    }

    /** Interactive children: the toggle, plus the rows and reset button while the panel is open.
     *  The header is handled separately. */
    private List<Widget> interactiveChildren() {
        // Rebuilt on every call. The order (toggle, rows, reset) sets both click priority and
        // focus order.
        List<Widget> list = new ArrayList<>();
        if (toggle != null) list.add(toggle);
        if (contentInteractive()) {
            rows.forEach(r -> list.add(r.control));
            list.add(reset);
        }
        return list;
    }

    /** Exposes the header to the panel as a focus target; it draws nothing itself. */
    private final class Header extends Widget {
        /**
         * Keyboard activation flips expansion. A positive adjust opens the card and any other
         * direction closes it.
         */
        Header(UiContext ui) { super(ui); }
        @Override public void render(class_332 g, int mouseX, int mouseY) { /* painted by owner */ }
        @Override public boolean focusable() { return true; }
        @Override public void activate() { setExpanded(!expanded); }
        @Override public void adjust(int direction) { setExpanded(direction > 0); }
        @Override public void drawFocusRing(class_332 g) {
            // Drawn 1 px outside the header bounds that layout gives it.
            UiDraw.roundOutline(g, UiDraw.Radius.MEDIUM, x - 1, y - 1, w + 2, preferredHeight() + 2, ui.theme.accent());
        }
    }

    /**
     * Compares by identity with the one header instance.
     */
    public boolean isHeader(Widget widget) { return widget == header; }

    /**
     * The header always comes first; rows and reset are added only while the panel is interactive.
     */
    public void collectFocusables(List<Widget> out) {
        out.add(header);
        out.addAll(interactiveChildren());
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The first child that handles the click takes focus, and no other child or the header
        // sees it.
        for (Widget child : interactiveChildren()) {
            if (child.mouseClicked(mx, my, button)) {
                ui.focus(child, false);
                return true;
            }
        }
        // A left click anywhere else on the header toggles expansion and moves focus to the
        // header.
        if (button == 0 && UiDraw.inside(mx, my, x, y, w, Theme.HEADER_HEIGHT)) {
            setExpanded(!expanded);
            ui.focus(header, false);
            return true;
        }
        // Any other click inside the card's current height is still consumed, so it does not reach
        // whatever lies beneath.
        return UiDraw.inside(mx, my, x, y, w, preferredHeight());
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button) {
        for (Widget child : interactiveChildren()) {
            if (child.mouseDragged(mx, my, button)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        boolean handled = false;
        // Every child receives the release without short-circuiting, so each one can end its own
        // drag.
        for (Widget child : interactiveChildren()) handled |= child.mouseReleased(mx, my, button);
        return handled;
    }

    @Override
    public boolean keyPressed(class_11908 event) {
        // Keys go to children in order until one handles them; the card itself handles none.
        for (Widget child : interactiveChildren()) {
            if (child.keyPressed(event)) return true;
        }
        return false;
    }

    /**
     * The card takes no typed text.
     */
    @Override
    public boolean charTyped(class_11905 event) { return false; }
}
