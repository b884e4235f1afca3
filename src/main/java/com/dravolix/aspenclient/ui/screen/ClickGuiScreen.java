/*
 * A modal module browser: a rail of one item per module category on the left, and on the right a
 * search box, an edit-HUD button and a scrollable list of module cards. The selected category,
 * query, scroll offset and expanded card ids are read from and written back to the shared
 * ClickGuiState, so a new instance reopens where the last one left off. Each frame, render
 * recomputes the layout from the current scroll animation before drawing, and the input handlers
 * depend on the bounds it sets. Changing the query or the category clears the scroll and calls
 * rebuildCards, which replaces the card list that layout, input and focus order all walk.
 */
package com.dravolix.aspenclient.ui.screen;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.ui.component.Labels;
import com.dravolix.aspenclient.ui.component.ModuleCard;
import com.dravolix.aspenclient.ui.component.SearchField;
import com.dravolix.aspenclient.ui.component.TextButton;
import com.dravolix.aspenclient.ui.component.UiContext;
import com.dravolix.aspenclient.ui.component.Widget;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiDraw;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Aspen's ClickGUI - a centred panel of up to 540x320: a category rail on the
 * left, search and module cards on the right. Opening eases the panel up and
 * switching categories eases the rail indicator down the list.
 *
 * <p>Reset-all only shows on the General category when no search is active.
 */
public final class ClickGuiScreen extends class_437 {

    /**
     * Vertical pitch of one rail row in px; layout, the indicator and the rail scroll hit box all
     * use it, so row N starts at py + 34 + N * 18.
     */
    private static final int RAIL_ITEM = 18;
    /**
     * Vertical space in px between consecutive module cards; it is counted into contentHeight.
     */
    private static final int GAP = 6;

    /**
     * Screen handed to method_1507 when this one closes; it may be null.
     */
    @Nullable private final class_437 parent;
    private final AspenClient mod;
    private final ClickGuiState state;
    private final UiContext ui;

    /**
     * One item per ModuleCategory in declaration order, so rail index equals category ordinal,
     * which the Up/Down handler relies on when it calls rail.get(next).
     */
    private final List<RailItem> rail = new ArrayList<>();
    private final SearchField search;
    /**
     * Holds only the cards that pass the current filter; rebuildCards discards and recreates them,
     * so no card reference outlives a query or category change.
     */
    private final List<ModuleCard> cards = new ArrayList<>();
    private final TextButton resetAll;
    private final TextButton editHud;

    /**
     * Eases from 0 to 1 once, at construction; render turns it into an 8px downward offset that
     * shrinks to zero.
     */
    private final Anim open;            // 0..1 entrance
    /**
     * Starts at the saved category's ordinal so the indicator does not slide in from the top when
     * the screen reopens.
     */
    private final Anim railIndicator;   // index position eases down the rail
    /**
     * Follows state.scroll, which is the target; layout positions cards from this eased value, not
     * from the target.
     */
    private final Anim scrollAnim;      // eased scroll of the module list
    private final String version;

    /** Two-click confirm: armed at this time, expires after {@link #RESET_ARM_MS}. */
    private long resetArmedAt = -1L;
    private static final long RESET_ARM_MS = 4000L;

    /**
     * Set by the first frame. The press that opened the screen reaches it before any frame, so the
     * click GUI key closes the screen only once this is set.
     */
    private boolean drawn;

    // Layout (recomputed in layout()).
    private int px, py, pw, ph;         // panel
    private int railW;                  // rail width
    /**
     * List viewport in screen px; it is used for scissoring, hit tests via inList and scroll
     * clamping.
     */
    private int listX, listY, listW, listH;
    /**
     * Total height of cards, gaps and the optional reset row, measured with the scroll offset
     * removed.
     */
    private int contentHeight;          // total scrollable content height

    public ClickGuiScreen(@Nullable class_437 parent, AspenClient mod) {
        // The translated title is passed to the superclass; the panel draws its own wordmark
        // instead.
        super(class_2561.method_43471("aspenclient.clickgui.title"));
        this.parent = parent;
        this.mod = mod;
        this.state = mod.clickGuiState();
        // UiContext holds focus, capture, popup and animation state for this screen only, and
        // every widget below is built against it.
        this.ui = new UiContext(mod.theme(), new UiText(mod.clientModule(), this.field_22793),
                mod.clientModule(), mod.keybinds());
        this.open = ui.anim(0f);
        open.target(1f);
        // The indicator is keyed by ordinal, so it can ease through the intermediate rail rows
        // between categories.
        this.railIndicator = ui.anim(state.category.ordinal());
        this.scrollAnim = ui.anim(state.scroll);
        // Falls back to an empty string when the mod container is absent, so the footer then shows
        // just "v".
        this.version = FabricLoader.getInstance().getModContainer("aspenclient")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("");

        for (ModuleCategory category : ModuleCategory.values()) rail.add(new RailItem(ui, category));
        this.search = new SearchField(ui, this::onQueryChanged);
        float scroll = state.scroll;   // the change handler below zeroes it
        this.search.setQuery(state.query);
        state.scroll = scroll;
        // Snap rather than ease, so the list reappears at the saved offset instead of scrolling
        // there from zero.
        scrollAnim.snap(scroll);
        // Label and colour are suppliers, read again on every render, so the button switches to
        // its confirm text and danger colour while armed and back once the arm expires.
        this.resetAll = new TextButton(ui, this::resetAllLabel,
                () -> resetArmed() ? Theme.DANGER : Theme.TEXT_MUTED, this::onResetAll);

        class_2561 editLabel = ui.text.translated("aspenclient.clickgui.edit_hud", UiText.Weight.MEDIUM);
        // The label is resolved once, here, and the supplier returns that same component every
        // time.
        this.editHud = TextButton.boxed(ui, () -> editLabel,
                () -> this.field_22787.method_1507(new HudEditorScreen(this, mod)));

        // Needed when the saved query is empty, because setQuery above may not have fired the
        // change handler and the card list would stay empty.
        rebuildCards();
    }

    // ---- State transitions ----------------------------------------------------

    private void onQueryChanged(String query) {
        // Any query change sends the list back to the top, because the old offset refers to a
        // different set of cards.
        state.query = query;
        state.scroll = 0;
        if (scrollAnim != null) scrollAnim.snap(0);
        rebuildCards();
    }

    /**
     * Called from rail clicks, the rail wheel, the keyboard and activate; choosing a category
     * always leaves search mode.
     */
    private void selectCategory(ModuleCategory category) {
        state.category = category;
        state.scroll = 0;
        scrollAnim.snap(0);
        // Clearing the query fires onQueryChanged, which rebuilds the cards itself, so the else
        // branch avoids rebuilding twice.
        if (!search.query().isEmpty()) search.setQuery("");   // setQuery re-runs the filter
        else rebuildCards();
    }

    /**
     * With an empty trimmed query, only the selected category's modules are listed; otherwise
     * every module is listed and filtered by matches. Expansion is restored from state.expanded
     * and written back through the callback, so it survives rebuilds and reopening.
     */
    private void rebuildCards() {
        cards.clear();
        // Trimming means a query of spaces alone acts as no search here, even though other checks
        // treat it as searching because the raw string is non-empty.
        String q = state.query.trim().toLowerCase(Locale.ROOT);
        List<Module> modules = q.isEmpty() ? mod.modules().byCategory(state.category) : mod.modules().all();
        for (Module module : modules) {
            if (!q.isEmpty() && !matches(module, q)) continue;
            // The fourth argument tells the card whether it is being shown as a search result.
            ModuleCard card = new ModuleCard(ui, module, state.expanded.contains(module.id()),
                    !q.isEmpty(), c -> {
                        if (c.expanded()) state.expanded.add(c.module().id());
                        else state.expanded.remove(c.module().id());
                    });
            cards.add(card);
        }
    }

    /**
     * Case-insensitive substring match against the translated name (falling back to the id), the
     * translated description, and the raw id. For example, the query "sprint" matches an id
     * "auto_sprint" even when the translated name differs.
     */
    private static boolean matches(Module module, String query) {
        String name = Labels.translateOr(module.nameKey(), module.id()).toLowerCase(Locale.ROOT);
        String description = Labels.translateOr(module.descriptionKey(), "").toLowerCase(Locale.ROOT);
        // The id is compared without lowercasing, so an id with uppercase letters matches only
        // when the query happens to hit its lowercase parts.
        return name.contains(query) || description.contains(query) || module.id().contains(query);
    }

    private boolean showResetAll() {
        // Uses the raw query, so whitespace alone hides the button even though the list still
        // shows the General category.
        return state.query.isEmpty() && state.category == ModuleCategory.GENERAL;
    }

    private boolean resetArmed() {
        // Armed only inside a 4000ms window after the first click. Armed at 1000: a click at 4500
        // (3500ms later) resets, while one at 5200 just re-arms.
        return resetArmedAt >= 0 && class_156.method_658() - resetArmedAt < RESET_ARM_MS;
    }

    private class_2561 resetAllLabel() {
        return ui.text.translated(resetArmed()
                ? "aspenclient.clickgui.reset_all_confirm" : "aspenclient.clickgui.reset_all",
                UiText.Weight.MEDIUM);
    }

    private void onResetAll() {
        if (resetArmed()) {
            // Disarms before resetting, so a third click starts a new two-click cycle.
            resetArmedAt = -1L;
            mod.config().resetAll();
            AspenClient.LOGGER.info("All settings reset to defaults from the ClickGUI");
        } else {
            resetArmedAt = class_156.method_658();
        }
    }

    // ---- Layout ---------------------------------------------------------------

    private void layout() {
        // Panel width: 48px of margin, but at least 300 (or the width minus 16 when that is
        // smaller), capped at 540. Width 600 gives 540, width 320 gives 300, and width 200 gives
        // 184.
        pw = Math.min(540, Math.max(Math.min(300, this.field_22789 - 16), this.field_22789 - 48));
        ph = Math.min(320, Math.max(Math.min(180, this.field_22790 - 16), this.field_22790 - 48));
        px = (this.field_22789 - pw) / 2;
        py = (this.field_22790 - ph) / 2;
        // A narrower rail on small panels leaves more room for the list.
        railW = pw < 400 ? 90 : 100;

        for (int i = 0; i < rail.size(); i++) {
            rail.get(i).setBounds(px + 6, py + 34 + i * RAIL_ITEM, railW - 12, 16);
        }

        int mainX = px + railW + 10;
        int mainW = pw - railW - 20;
        // The edit-HUD button takes its preferred width plus padding from the right of the header
        // row, and search gets what is left, minus a 6px gap.
        int editW = editHud.preferredWidth() + 12;
        editHud.setBounds(mainX + mainW - editW, py + 10, editW, 18);
        search.setBounds(mainX, py + 10, mainW - editW - 6, 18);

        listX = mainX;
        listY = py + 10 + 18 + 6;
        listW = mainW;
        listH = py + ph - 10 - listY;

        // Cards are laid out in screen space already shifted by the eased scroll, so render and
        // hit tests need no further translation.
        int y = listY - Math.round(scrollAnim.value());
        for (ModuleCard card : cards) {
            // preferredHeight is read again on the next line; this works as long as card.layout()
            // leaves it unchanged.
            card.setBounds(listX, y, listW - 4, card.preferredHeight()); // -4: scroll room
            card.layout();
            y += card.preferredHeight() + GAP;
        }
        if (showResetAll()) {
            int rw = resetAll.preferredWidth();
            resetAll.setBounds(listX + listW - 4 - rw, y + 2, rw, 12);
            y += 18;
        }
        // Adds the scroll offset back so the height does not depend on scroll. Two 40px cards give
        // 40+6+40+6 = 92.
        contentHeight = (y + Math.round(scrollAnim.value())) - listY;
        // Clamping every frame keeps the target valid when cards collapse or the window shrinks.
        clampScroll();
    }

    /**
     * Zero when the content fits, which also hides the scrollbar.
     */
    private int maxScroll() { return Math.max(0, contentHeight - listH); }

    private void clampScroll() {
        // Writes the clamped value back to the shared state, then retargets the animation so the
        // view eases toward it.
        state.scroll = Math.max(0, Math.min(maxScroll(), state.scroll));
        scrollAnim.target(state.scroll);
    }

    private boolean inList(double mx, double my) {
        return UiDraw.inside(mx, my, listX, listY, listW, listH);
    }

    // ---- Render ---------------------------------------------------------------

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The first render sets this, so key and mouse handlers can tell later presses from the
        // one that opened the screen.
        drawn = true;
        // The scroll animation is advanced before layout so cards use this frame's offset; the
        // open animation is only needed after layout.
        scrollAnim.update();
        layout();
        float t = open.update();

        // Whole-screen entrance: the panel rises a few px into place.
        int offset = Math.round((1f - t) * 8f);
        g.method_51448().pushMatrix();
        g.method_51448().translate(0f, offset);

        // Panel chrome.
        UiDraw.round(g, UiDraw.Radius.LARGE, px, py, pw, ph, Theme.PANEL);
        UiDraw.round(g, UiDraw.Radius.LARGE, px, py, railW, ph, Theme.RAIL);
        // The rounded rail paints rounded corners on its right edge too, and this 8px strip covers
        // them so the rail meets the divider squarely.
        UiDraw.rect(g, px + railW - 8, py, 8, ph, Theme.RAIL);  // square off the rail's right
        UiDraw.rect(g, px + railW, py + 1, 1, ph - 2, Theme.BORDER_SUBTLE);
        UiDraw.roundOutline(g, UiDraw.Radius.LARGE, px, py, pw, ph, Theme.BORDER);

        // Brand row.
        UiDraw.brand(g, px + 11, py + 11, 12, 0xFFFFFFFF);
        class_2561 wordmark = ui.text.of("AspenClient", UiText.Weight.SEMIBOLD);
        // Shrinks the wordmark to fit railW - 34 but never enlarges it. With railW 100 and a text
        // width of 80, the scale is 0.825 and the text drops round(0.175 * 4) = 1px to stay
        // centred.
        float markScale = Math.min(1f, (railW - 34f) / Math.max(1, ui.text.width(wordmark)));
        ui.text.drawScaled(g, wordmark, px + 27, py + 13 + Math.round((1f - markScale) * 4f),
                Theme.TEXT, markScale);

        // Rail indicator (accent wash + left tick), easing between categories;
        // hidden during search.
        railIndicator.target(state.category.ordinal());
        float indicator = railIndicator.update();
        boolean searching = !state.query.isEmpty();
        // The indicator is hidden while searching because the list then spans all categories;
        // RailItem likewise drops its selected colour.
        if (!searching) {
            int iy = Math.round(py + 34 + indicator * RAIL_ITEM);
            UiDraw.round(g, UiDraw.Radius.SMALL, px + 6, iy, railW - 12, 16, ui.theme.accentWash());
            UiDraw.rect(g, px + 10, iy + 4, 2, 8, ui.theme.accent());
        }
        for (RailItem item : rail) item.render(g, mouseX, mouseY);

        // Rail footer.
        ui.text.drawScaled(g, ui.text.of("by Northwind Labs", UiText.Weight.MEDIUM),
                px + 12, py + ph - 24, Theme.TEXT_MUTED, 0.8f);
        // The version text is scaled to fit railW - 22, capped at 0.8.
        class_2561 ver = ui.text.of("v" + version, UiText.Weight.MONO);
        ui.text.drawScaled(g, ver, px + 12, py + ph - 14, Theme.TEXT_FAINT,
                Math.min(0.8f, (railW - 22f) / Math.max(1, ui.text.width(ver))));

        search.render(g, mouseX, mouseY);
        editHud.render(g, mouseX, mouseY);

        // Module list (scissored + scrolled).
        g.method_44379(listX, listY, listX + listW, listY + listH);
        if (cards.isEmpty()) renderEmptyState(g);
        for (ModuleCard card : cards) {
            // Skips cards lying wholly above or below the viewport.
            if (card.y() + card.height() < listY || card.y() > listY + listH) continue; // cull
            // When the pointer is outside the list, Integer.MIN_VALUE is passed as mouse y, so
            // clipped parts of a card show no hover.
            card.render(g, mouseX, inList(mouseX, mouseY) ? mouseY : Integer.MIN_VALUE);
        }
        if (showResetAll()) {
            resetAll.render(g, mouseX, inList(mouseX, mouseY) ? mouseY : Integer.MIN_VALUE);
        }
        g.method_44380();
        renderScrollbar(g);

        // Focus rings over everything inside the panel.
        Widget focused = ui.focused();
        // The ring is drawn after the list's clipping ends, so a ring around a partly scrolled
        // card is not cut off.
        if (focused != null && ui.focusVisible()) focused.drawFocusRing(g);

        // Popups over all of the above.
        g.method_71048();
        // Popups are drawn last and unclipped so a dropdown can overflow the list viewport and the
        // panel.
        for (ModuleCard card : cards) card.renderPopup(g, mouseX, mouseY);

        g.method_51448().popMatrix();
        ui.applyCursor(g);
    }

    private void renderEmptyState(class_332 g) {
        boolean searching = !state.query.isEmpty();
        class_2561 title = searching
                ? ui.text.translated("aspenclient.clickgui.empty.search", UiText.Weight.MEDIUM, state.query)
                : ui.text.translated("aspenclient.clickgui.empty.category", UiText.Weight.MEDIUM);
        class_2561 hint = searching
                ? ui.text.translated("aspenclient.clickgui.empty.search_hint", UiText.Weight.REGULAR)
                : ui.text.translated("aspenclient.clickgui.empty.planned."
                        + state.category.name().toLowerCase(Locale.ROOT), UiText.Weight.REGULAR);
        int cx = listX + listW / 2;
        int cy = listY + listH / 2 - 10;
        ui.text.draw(g, title, cx - ui.text.width(title) / 2, cy, Theme.TEXT_SECONDARY);
        ui.text.draw(g, hint, cx - ui.text.width(hint) / 2, cy + 13, Theme.TEXT_FAINT);
    }

    private void renderScrollbar(class_332 g) {
        int max = maxScroll();
        if (max <= 0) return;
        // Bar length is proportional to the visible fraction, with a minimum of 16. With listH 200
        // and max 100: 200 * 200 / 300 = 133px, moving over the remaining 67px as scroll goes from
        // 0 to 100.
        int barH = Math.max(16, listH * listH / (listH + max));
        int barY = listY + Math.round((listH - barH) * (scrollAnim.value() / max));
        UiDraw.pill(g, listX + listW - 2, barY, 2, barH, Theme.BORDER);
    }

    // ---- Input ----------------------------------------------------------------

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        int button = event.method_74245();

        // Capture mode (keybind listening) owns everything.
        if (ui.capturing() != null) return ui.capturing().mouseClicked(mx, my, button);
        // An open dropdown owns the click.
        Widget popup = ui.popupOwner();
        if (popup != null) {
            if (!popup.popupClicked(mx, my, button)) ui.closePopup();
            return true;   // click outside swallowed
        }

        // Dispatch order matters: rail, header controls, then list contents. The first widget to
        // claim the click ends dispatch.
        for (RailItem item : rail) {
            if (item.mouseClicked(mx, my, button)) { ui.focus(item, false); return true; }
        }
        if (search.mouseClicked(mx, my, button)) return true;
        if (editHud.mouseClicked(mx, my, button)) return true;

        // Cards are hit-tested only inside the viewport, so parts scrolled out of view cannot be
        // clicked.
        if (inList(mx, my)) {
            for (ModuleCard card : cards) {
                if (card.mouseClicked(mx, my, button)) return true;
            }
            if (showResetAll() && resetAll.mouseClicked(mx, my, button)) {
                ui.focus(resetAll, false);
                return true;
            }
        }
        // The click GUI key bound to a mouse button closes the screen, as its keyboard key does.
        if (drawn && mod.clientModule().clickGuiKey.matches(KeyBind.mouse(button))) {
            method_25419();
            return true;
        }
        // An unclaimed click clears focus. It is still reported as handled when it lands inside
        // the panel.
        ui.focus(null, false);
        return UiDraw.inside(mx, my, px, py, pw, ph);   // swallow clicks inside the panel
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        // The first card that claims the drag ends dispatch.
        for (ModuleCard card : cards) {
            if (card.mouseDragged(event.comp_4798(), event.comp_4799(), event.method_74245())) return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        boolean handled = false;
        for (ModuleCard card : cards) {
            // The non-short-circuit |= lets every card see the release, so each can end any drag
            // it holds.
            handled |= card.mouseReleased(event.comp_4798(), event.comp_4799(), event.method_74245());
        }
        return handled;
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        if (ui.popupOwner() != null) return true;   // an open dropdown swallows the scroll
        if (inList(mx, my)) {
            // Each wheel notch moves the list 24px; a positive vertical value scrolls toward the
            // top.
            state.scroll -= (float) (vertical * 24.0);
            clampScroll();
            return true;
        }
        if (UiDraw.inside(mx, my, px, py + 34, railW, rail.size() * RAIL_ITEM) && vertical != 0) {
            // Wheeling down (negative vertical) selects the next category and wheeling up the
            // previous, wrapping at both ends through floorMod.
            int next = Math.floorMod(state.category.ordinal() + (vertical < 0 ? 1 : -1),
                    ModuleCategory.values().length);
            selectCategory(ModuleCategory.values()[next]);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (ui.capturing() != null) return ui.capturing().keyPressed(event);
        int key = event.comp_4795();
        Widget focused = ui.focused();
        Widget popup = ui.popupOwner();

        // Esc unwinds one layer per press, in the order the trailing comment gives, and closes the
        // screen only after the popup is closed and the query cleared.
        if (key == GLFW.GLFW_KEY_ESCAPE) {     // popup first, then the search text, then the screen
            if (popup != null) ui.closePopup();
            else if (!search.query().isEmpty()) search.setQuery("");
            else method_25419();
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) {
            // Shift-style reverse: the event's modifier flag sends focus backwards.
            moveFocus(event.method_74239() ? -1 : 1);
            return true;
        }
        // The F key with the checked modifier focuses the search box with a visible ring.
        if (key == GLFW.GLFW_KEY_F && event.method_74240()) {
            ui.focus(search, true);
            return true;
        }
        if (popup != null && (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN)) {
            popup.adjust(key == GLFW.GLFW_KEY_DOWN ? 1 : -1);   // dropdown nav
            return true;
        }
        // The search box owns typing while focused (and Backspace when nothing
        // is focused and it holds text).
        if (focused == search || (focused == null && !search.query().isEmpty()
                && key == GLFW.GLFW_KEY_BACKSPACE)) {
            if (search.keyPressed(event)) return true;
        }
        for (ModuleCard card : cards) {
            if (card.keyPressed(event)) return true;
        }
        if (focused != null) {
            switch (key) {
                // Enter always activates the focused widget, the search box included.
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { focused.activate(); return true; }
                case GLFW.GLFW_KEY_SPACE -> {
                    // When search is focused, Space falls out of the switch, so charTyped can type
                    // it instead.
                    if (focused != search) { focused.activate(); return true; }
                }
                case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT -> {  // stepper nudges
                    focused.adjust(key == GLFW.GLFW_KEY_RIGHT ? 1 : -1);
                    return true;
                }
                case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN -> {
                    // Rail items carry real focus and so own Up/Down cycling.
                    if (focused instanceof RailItem) {
                        int next = Math.floorMod(state.category.ordinal()
                                + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1), rail.size());
                        selectCategory(ModuleCategory.values()[next]);
                        // Focus follows the newly selected rail row, so repeated Up/Down keeps
                        // cycling.
                        ui.focus(rail.get(next), true);
                    } else {
                        moveFocus(key == GLFW.GLFW_KEY_DOWN ? 1 : -1);
                    }
                    return true;
                }
            }
        }
        // The click GUI key closes the screen, as Esc does, when nothing above claimed it, it is
        // not being typed into the search box and it is not the press that opened the screen.
        if (drawn && focused != search && mod.clientModule().clickGuiKey.matches(KeyBind.key(key))) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (ui.capturing() != null) return true;
        // Space only types into the search box while it is focused; elsewhere
        // it activates the focused control via the key handler.
        if (event.comp_4793() == ' ' && ui.focused() != search) return false;
        // Any character that search accepts also moves focus to it, so typing anywhere starts a
        // search.
        if (search.charTyped(event)) { ui.focus(search, false); return true; }
        return false;
    }

    /** Tab order: rail -> search -> edit HUD -> module-list controls -> reset-all. */
    private void moveFocus(int direction) {
        // The order is rebuilt on each move, so it always reflects the current cards and their
        // expanded controls.
        List<Widget> order = new ArrayList<>(rail);
        order.add(search);
        order.add(editHud);
        for (ModuleCard card : cards) card.collectFocusables(order);
        if (showResetAll()) order.add(resetAll);
        int index = order.indexOf(ui.focused());
        // With nothing focused, forward goes to the first rail item and backward to the last
        // entry; otherwise the index wraps. With 10 entries, index 9 + 1 gives 0.
        int next = index < 0 ? (direction > 0 ? 0 : order.size() - 1)
                : Math.floorMod(index + direction, order.size());
        Widget target = order.get(next);
        ui.focus(target, true);
        scrollIntoView(target);
    }

    private void scrollIntoView(Widget widget) {
        if (widget instanceof RailItem || widget == search || widget == editHud) return; // outside the scrolling list
        int top = widget.y() - listY;
        // Treats widgets as at least 12px tall and keeps a 4px margin. A widget at top -10 raises
        // the target by 14px; the clamp then bounds the result.
        int bottom = widget.y() + Math.max(widget.height(), 12) - listY;
        if (top < 0) state.scroll += top - 4;
        else if (bottom > listH) state.scroll += bottom - listH + 4;
        clampScroll();
    }

    /** Which control holds focus, as a short debug name. */
    public String focusName() {
        Widget f = ui.focused();
        if (f == null) return "none";
        if (f instanceof RailItem r) return "rail:" + r.category.name();
        if (f == search) return "search";
        if (f == editHud) return "edit_hud";
        if (f == resetAll) return "reset_all";
        for (ModuleCard card : cards) {
            // Header ids come from whichever card recognises the widget; unmatched widgets fall
            // back to their simple class name.
            if (card.isHeader(f)) return "header:" + card.module().id();
        }
        return f.getClass().getSimpleName();
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25432() {
        // Clearing capture and closing any popup here keeps them from lingering in the shared
        // focus state.
        ui.setCapturing(null);   // never leave a screen in a listening state
        ui.closePopup();
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    // ---- Inner widgets --------------------------------------------------------

    private final class RailItem extends Widget {
        private final ModuleCategory category;
        private final class_2561 label;
        private final Anim hover;

        RailItem(UiContext ui, ModuleCategory category) {
            super(ui);
            this.category = category;
            this.label = ui.text.translated(category.translationKey(), UiText.Weight.MEDIUM);
            this.hover = ui.anim(0f);
        }

        @Override
        public void render(class_332 g, int mouseX, int mouseY) {
            // A row is shown as selected only when no search is active, matching the hidden
            // indicator.
            boolean selected = state.category == category && state.query.isEmpty();
            boolean hovered = isMouseOver(mouseX, mouseY);
            // The hover wash fades in only on unselected rows.
            hover.target(hovered && !selected ? 1f : 0f);
            float hv = hover.update();

            if (hv > 0.01f) {
                UiDraw.round(g, UiDraw.Radius.SMALL, x, y, w, h,
                        Theme.withAlpha(Theme.ROW_HOVER, hv));
            }
            int colour = selected ? ui.theme.accent() : Theme.mix(Theme.TEXT_SECONDARY, Theme.TEXT_MUTED, hv);
            ui.text.drawCentredY(g, label, x + 11, y, h, colour);

            // Count badge only when it fits beside the label.
            int count = mod.modules().byCategory(category).size();
            if (count > 0) {
                class_2561 n = ui.text.of(Integer.toString(count), UiText.Weight.MONO);
                // Draws the badge only if the label's right edge plus 6px stays left of the
                // badge's left edge.
                if (x + 11 + ui.text.width(label) + 6 <= x + w - 5 - ui.text.width(n)) {
                    ui.text.drawRightAligned(g, n, x + w - 5, y + (h - ui.text.height()) / 2, Theme.TEXT_FAINT);
                }
            }
            if (hovered) ui.pointer();
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Button 0 only; other buttons fall through to the screen's handler.
            if (button == 0 && isMouseOver(mx, my)) {
                selectCategory(category);
                return true;
            }
            return false;
        }

        @Override public boolean focusable() { return true; }
        /**
         * Keyboard activation does the same thing as a left click.
         */
        @Override public void activate() { selectCategory(category); }
    }
}
