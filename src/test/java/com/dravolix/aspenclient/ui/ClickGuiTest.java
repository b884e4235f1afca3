/*
 * Drives the real click GUI end to end: each test opens it through the keybind, feeds mouse,
 * wheel, key and text input through GameHost, and checks the result by finding draws in a rendered
 * frame by text, sprite, colour and position, or by reading module settings. One game started in
 * @BeforeAll serves every test, and the GUI's state (selected category, search query, open cards,
 * setting values) outlives the screen, so tests undo what they change before they end, by
 * collapsing cards, clearing searches or resetting modules. Animations are off in every test so
 * that a frame shows the settled layout.
 */
package com.dravolix.aspenclient.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.general.ClientModule;
import com.dravolix.aspenclient.module.hud.FpsWidget;
import host.GameHost;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.class_156;
import net.minecraft.class_332;
import net.minecraft.class_332.Draw;
import net.minecraft.class_5250;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The click GUI opened as the game does, driven by the host's input, read from its draws. */
class ClickGuiTest {
    @TempDir static Path dir;
    static AspenClient mod;
    /**
     * The label of the Autoclicker's acknowledgement row; the module refuses to turn on until this
     * row is switched on, and the refusal toast quotes it.
     */
    static final String ACK = "Only where automation is allowed";

    @BeforeAll
    static void start() {
        GameHost.client().window.framebufferWidth = 1600;   // an 800 x 500 GUI: a 540 x 320 panel
        GameHost.client().window.framebufferHeight = 1000;
        mod = TestGame.start(dir);
    }

    @BeforeEach
    void open() {
        // Set before every test because Reset all and the Animations toggle in other tests turn
        // animations back on.
        mod.clientModule().animations.set(false);           // layouts settle in one frame
        // Closing any screen first lets each test reopen the GUI as the keybind does; what the GUI
        // keeps across screens still carries over.
        GameHost.client().method_1507(null);
        mod.keybinds().openClickGui();
        // One frame lays the screen out, so the helpers below can find draws before any input.
        frame();
    }

    // Two frames: the first one settles what a click changed.
    private static class_332 frame(double x, double y) {
        // Both frames get the same mouse position, truncated to whole pixels, so hover effects are
        // present in the returned frame.
        GameHost.screenFrame((int) x, (int) y);
        return GameHost.screenFrame((int) x, (int) y);
    }

    private static class_332 frame() {
        // (-1, -1) lies outside the GUI, so nothing is hovered and no tooltip is drawn.
        return frame(-1, -1);
    }

    private static Draw text(class_332 g, String s) {
        // TestGame.text gives null when no draw shows s; failing here names the missing text.
        Draw d = TestGame.text(g, s);
        assertNotNull(d, s);
        return d;
    }

    private static boolean shown(String s) {
        // Always renders a new frame, so it sees the effect of the last input.
        return TestGame.text(frame(), s) != null;
    }

    private static void press(Draw d, int button) {
        // Aims 2 px in from the draw's left edge and at its vertical middle, so even a short label
        // is hit; a draw from y 100 to 110 is clicked at y 105.
        GameHost.click(d.x() + 2, (d.y() + d.y2()) / 2, button);
    }

    private static void click(String s) {
        // Always a left click, on a freshly rendered frame.
        press(text(frame(), s), 0);
    }

    /** The first draw right of {@code label} on its row that passes {@code p}. */
    private static Draw onRow(class_332 g, String label, Predicate<Draw> p) {
        Draw l = text(g, label);
        // Rows are matched on top plus bottom, twice the centre, so the tolerance of 8 allows
        // centres 4 px apart: a label at 100..110 (sum 210) and a chip at 98..114 (sum 212) share
        // a row. Draws are searched in drawing order, only those whose left edge is right of the
        // label's, and none found throws an AssertionError naming the label.
        return g.draws.stream().filter(d -> d.x() > l.x() && Math.abs(d.y() + d.y2() - l.y() - l.y2()) <= 8
                && p.test(d)).findFirst().orElseThrow(() -> new AssertionError("on " + label));
    }

    private static Predicate<Draw> is(String s) {
        return d -> s.equals(d.text());
    }

    private static Predicate<Draw> sprite(String name, int h) {
        // A negative h ignores height; the tests use 12 for toggle pills, 4 for slider tracks and
        // -1 with a 2 px width for the scrollbar thumb.
        return d -> d.sprite() != null && d.sprite().method_12832().equals(name) && (h < 0 || d.y2() - d.y() == h);
    }

    /** The keyboard focus ring: an accent outline. */
    private static Draw ring(class_332 g) {
        int accent = mod.theme().accent();
        // Several outlines may share the accent; the last one drawn is taken, and null means no
        // ring at all, as with mouse focus.
        return g.draws.stream().filter(d -> d.sprite() != null && d.sprite().method_12832().endsWith("_outline")
                && d.colour() == accent).reduce((a, b) -> b).orElse(null);
    }

    private static boolean around(Draw ring, Draw d) {
        // The ring must enclose d top and bottom and begin left of it; its right edge is not
        // checked.
        return ring != null && ring.y() < d.y() && d.y2() < ring.y2() && ring.x() < d.x();
    }

    private static void key(int key, int mods) {
        GameHost.key(key, mods);
    }

    @Test
    void railSelectsByClickKeysAndWheelAndShowsCounts() {
        class_332 g = frame();
        // Each rail label has a count drawn to its right, the number of modules the category
        // lists.
        assertNotNull(onRow(g, "Combat", is("7")));
        assertNotNull(onRow(g, "Clicks", is("2")));
        assertNotNull(onRow(g, "HUD", is("11")));
        click("Clicks");
        g = frame();
        assertNotNull(TestGame.text(g, "Autoclicker"));
        assertNull(TestGame.text(g, "Crosshair"));
        // The selected rail row is drawn in the theme's accent colour.
        assertEquals(mod.theme().accent(), text(g, "Clicks").colour());
        key(GLFW.GLFW_KEY_DOWN, 0);                  // the focused rail row cycles
        assertTrue(shown("FPS"));
        key(GLFW.GLFW_KEY_UP, 0);
        assertTrue(shown("Autoclicker"));
        key(GLFW.GLFW_KEY_TAB, 0);                   // focus moves to HUD without picking it
        assertTrue(shown("Autoclicker"));
        // Enter picks the focused row, HUD, whose list holds FPS.
        key(GLFW.GLFW_KEY_ENTER, 0);
        assertTrue(shown("FPS"));
        // Tab moves focus to Movement, the row after HUD, and Space picks it like Enter.
        key(GLFW.GLFW_KEY_TAB, 0);
        key(GLFW.GLFW_KEY_SPACE, 0);
        assertTrue(shown("Toggle sprint"));
        click("General");
        // Scrolling over the rail steps the selection; General, picked just above, is the last row
        // and Combat the first.
        Draw rail = text(frame(), "Combat");
        GameHost.scroll(rail.x(), rail.y(), -1);     // down from the last wraps to the first
        assertTrue(shown("Crosshair"));
        // Up from Combat wraps back to General, whose list shows Client.
        GameHost.scroll(rail.x(), rail.y(), 1);
        assertTrue(shown("Client"));
    }

    @Test
    void searchFiltersEveryModuleAndClears() {
        click("Clicks");
        GameHost.type("zoom");                       // typing anywhere starts a search
        class_332 g = frame();
        // Results come from every category, so Autoclicker, from the selected Clicks category, is
        // hidden when it doesn't match.
        assertNotNull(TestGame.text(g, "Zoom"));
        assertNull(TestGame.text(g, "Autoclicker"));
        // The panel is the first draw; a point 50 px in from its left and 50 px above its bottom
        // is blank in this layout.
        Draw panel = g.draws.get(0);
        GameHost.click(panel.x() + 50, panel.y2() - 50, 0);   // empty panel: focus dropped
        key(GLFW.GLFW_KEY_BACKSPACE, 0);             // still edits the query
        // The query is drawn in the field, so shown finds it by its text.
        assertTrue(shown("zoo"));
        // Ctrl+Backspace empties the whole query: the placeholder and the full list return.
        key(GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_MOD_CONTROL);
        g = frame();
        assertNotNull(TestGame.text(g, "Search modules"));
        assertNotNull(TestGame.text(g, "Autoclicker"));
        GameHost.type("latency");                    // the Ping description only
        g = frame();
        assertNotNull(TestGame.text(g, "Ping"));
        assertNull(TestGame.text(g, "Tab ping"));
        press(text(g, "latency"), 1);                // right-click empties it
        GameHost.type("_sprint");                    // movement.toggle_sprint's id only
        g = frame();
        assertNotNull(TestGame.text(g, "Toggle sprint"));
        assertNull(TestGame.text(g, "Sprint state"));
        key(GLFW.GLFW_KEY_ESCAPE, 0);                // Esc clears the search first
        GameHost.type("qqq");
        g = frame();
        // With no match, the empty state quotes the query and suggests another search.
        assertNotNull(TestGame.text(g, "No modules match \"qqq\""));
        assertNotNull(TestGame.text(g, "Try a shorter or different search."));
        // Focus is dropped again so that Ctrl+F is what brings it back; the ring then encloses the
        // query text.
        GameHost.click(panel.x() + 50, panel.y2() - 50, 0);
        key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        assertTrue(around(ring(frame()), text(frame(), "qqq")));
        // The first Esc empties the query and the list returns.
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertTrue(shown("Autoclicker"));
        // With nothing to clear, Esc closes the screen; the next test's open() brings it back.
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertNull(GameHost.client().field_1755);
    }

    @Test
    void moduleCardTogglesExpandsEditsAndResets() {
        AutoclickerModule ac = mod.modules().get(AutoclickerModule.class);
        click("Clicks");
        // The 12 px pill on the header row is the module's on/off toggle.
        press(onRow(frame(), "Autoclicker", sprite("pill", 12)), 0);
        assertFalse(ac.isEnabled());                 // vetoed until acknowledged, with a toast
        assertTrue(TestGame.texts(frame()).contains("Turn on \u201c" + ACK + "\u201d first"));
        click("Autoclicker");                        // expand: the toast names the row's label
        // Switching the acknowledgement row on first lets the header toggle go through.
        press(onRow(frame(), ACK, sprite("pill", 12)), 0);
        press(onRow(frame(), "Autoclicker", sprite("pill", 12)), 0);
        assertTrue(ac.isEnabled());

        Draw track = onRow(frame(), "Cps", sprite("pill", 4));
        // Dragging from the track's left end to its midpoint sets Cps to 251, shown in the value
        // column and held by the setting.
        GameHost.drag(track.x(), track.y() + 2, track.x() + (track.x2() - track.x()) / 2, track.y() + 2, 0);
        assertNotNull(onRow(frame(), "Cps", is("251")));
        assertEquals(251, ac.cps.getInt());

        // The Mode chip shows the current option and opens a popup list of the options.
        press(onRow(frame(), "Mode", is("Hold")), 0);
        click("Toggle");                             // from the popup
        assertEquals(AutoclickerModule.Mode.TOGGLE, ac.mode.get());
        assertNotNull(onRow(frame(), "Mode", is("Toggle")));

        // Pressing the keybind chip starts listening for a key.
        press(onRow(frame(), "Toggle key", is("None")), 0);
        assertTrue(shown("Press a key\u2026"));
        key(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);           // also the click GUI key
        assertEquals(KeyBind.key(GLFW.GLFW_KEY_RIGHT_SHIFT), ac.toggleKey().get());
        class_332 g = frame();
        Draw chip = onRow(g, "Toggle key", is("Right Shift"));
        assertEquals(0xFFF2CC60, chip.colour());     // conflict mark
        assertNotNull(onRow(g, "Autoclicker", is("Right Shift")));   // key hint in the header
        // Hovering the chip, 2 px in and 4 px down, brings up a tooltip that lists the other
        // binding by its setting path.
        g = frame(chip.x() + 2, chip.y() + 4);
        assertNotNull(TestGame.text(g, "Also bound to:"));
        assertNotNull(TestGame.text(g, "general.client.clickGuiKey"));

        // Reset to defaults undoes everything above: off, Cps 10, no toggle key.
        click("Reset to defaults");
        assertFalse(ac.isEnabled());
        assertEquals(10, ac.cps.getInt());
        assertEquals(KeyBind.NONE, ac.toggleKey().get());
        assertNotNull(onRow(frame(), "Toggle key", is("None")));
        click("Autoclicker");                        // collapse
        // Collapsed, the card no longer draws its rows, the acknowledgement among them.
        assertFalse(shown(ACK));

        click("Combat");
        click("Crosshair");
        g = frame();
        Draw name = text(g, "Crosshair");
        // The first draw in 0xFF7FA6D9 is taken as the band.
        Draw sky = g.draws.stream().filter(d -> d.colour() == 0xFF7FA6D9).findFirst().orElseThrow();
        assertEquals(name.y() + 30, sky.y());        // the band under the header ...
        assertTrue(text(g, "Toggle key").y() >= sky.y() + 44 + 6);   // ... above the rows
        // Collapsed again, since the shared GUI keeps cards open across screens.
        click("Crosshair");
    }

    @Test
    void resetAllNeedsTwoClicksWithinFourSeconds() {
        ClientModule c = mod.clientModule();
        click("General");
        // A non-default accent gives the reset something to undo.
        c.accentColour.set(0xFF58A6FF);
        // The first click only arms the button.
        click("Reset all");
        // Exactly 4000 ms later the arm has lapsed, while 3999 ms below still counts, so the
        // window ends just short of four seconds.
        class_156.advance(4000);
        assertTrue(shown("Reset all"));              // the arm lapsed
        click("Reset all");
        assertEquals(0xFF58A6FF, c.accentColour.argb());
        class_156.advance(3999);
        // While armed the button reads this label, and a second click within the window resets
        // every setting.
        click("Click again to reset everything");
        assertEquals(ClientModule.DEFAULT_ACCENT, c.accentColour.argb());
        // Reset all restores Animations too, so they are switched off again for the frames below.
        c.animations.set(false);
        GameHost.type("c");
        // With a search under way the Reset all button is not drawn.
        assertFalse(shown("Reset all"));
    }

    @Test
    void keyboardMovesFocusAndScrollsTheList() {
        Module fps = mod.modules().get(FpsWidget.class);
        click("HUD");
        assertNull(ring(frame()));                   // mouse focus shows no ring
        // The first Tab after mouse focus moves to the rail row after the selected HUD.
        key(GLFW.GLFW_KEY_TAB, 0);
        assertTrue(around(ring(frame()), text(frame(), "Movement")));
        key(GLFW.GLFW_KEY_TAB, GLFW.GLFW_MOD_SHIFT);
        assertTrue(around(ring(frame()), text(frame(), "HUD")));
        // Five more Tabs from HUD reach the search field.
        for (int i = 0; i < 5; i++) key(GLFW.GLFW_KEY_TAB, 0);
        assertTrue(around(ring(frame()), text(frame(), "Search modules")));
        key(GLFW.GLFW_KEY_TAB, 0);
        key(GLFW.GLFW_KEY_TAB, 0);                   // past Edit HUD to the first card
        assertTrue(around(ring(frame()), text(frame(), "FPS")));
        // Right expands the focused card and Left collapses it; Enter toggles it either way.
        key(GLFW.GLFW_KEY_RIGHT, 0);
        assertTrue(shown("Reset to defaults"));
        key(GLFW.GLFW_KEY_LEFT, 0);
        assertFalse(shown("Reset to defaults"));
        key(GLFW.GLFW_KEY_ENTER, 0);
        assertTrue(shown("Reset to defaults"));
        key(GLFW.GLFW_KEY_ENTER, 0);
        assertFalse(shown("Reset to defaults"));
        boolean on = fps.isEnabled();
        // Tab moves from the card to its toggle; Space flips the module and a second Space
        // restores it.
        key(GLFW.GLFW_KEY_TAB, 0);
        key(GLFW.GLFW_KEY_SPACE, 0);
        assertNotEquals(on, fps.isEnabled());
        key(GLFW.GLFW_KEY_SPACE, 0);
        // Down from FPS's toggle moves focus to the next card, Ping.
        key(GLFW.GLFW_KEY_DOWN, 0);
        assertTrue(around(ring(frame()), text(frame(), "Ping")));

        open();
        key(GLFW.GLFW_KEY_TAB, GLFW.GLFW_MOD_SHIFT); // the last control: scrolled into view
        class_332 g = frame();
        // The Sprint state label serves as a handle on the list; its scissor is the list's clip
        // rectangle.
        Draw list = text(g, "Sprint state");
        Draw r = ring(g);
        // The ring ends inside the clip and lies below the label, and FPS, the first card, has
        // scrolled out of view.
        assertTrue(r.y2() <= list.scissor().y2() && r.y() > list.y());
        assertNull(TestGame.text(g, "FPS"));
        GameHost.scroll(list.x(), list.y(), 1);
        // One wheel notch up moves the content 24 px down.
        assertEquals(list.y() + 24, text(frame(), "Sprint state").y());
        GameHost.scroll(list.x(), list.y(), -10);    // clamped at the bottom
        // The scrollbar thumb is the 2 px wide pill of any height; at the bottom its lower edge
        // meets the clip's lower edge.
        Draw thumb = frame().draws.stream().filter(sprite("pill", -1)).filter(d -> d.x2() - d.x() == 2)
                .findFirst().orElseThrow();
        assertEquals(list.scissor().y2(), thumb.y2());
        GameHost.scroll(list.x(), list.y(), 10);
        g = frame();
        thumb = g.draws.stream().filter(sprite("pill", -1)).filter(d -> d.x2() - d.x() == 2).findFirst().orElseThrow();
        // Ten notches up reach the top: the thumb's top meets the clip's top and FPS is back.
        assertEquals(list.scissor().y1(), thumb.y());
        assertNotNull(TestGame.text(g, "FPS"));
    }

    @Test
    void appearanceSettingsApplyLive() {
        ClientModule c = mod.clientModule();
        click("General");
        click("Client");                             // expand
        // The accent row's chip is found by its hex text.
        press(onRow(frame(), "Accent colour", d -> d.text() != null && d.text().startsWith("#")), 0);
        click("#B392F0");                            // from the preset popup
        // The selected rail label takes the new accent at once.
        assertEquals(0xFFB392F0, text(frame(), "General").colour());
        press(onRow(frame(), "Ui font", is("Client")), 0);
        click("Vanilla");
        // With the Vanilla font, the style of the drawn class_5250 carries no font.
        assertNull(((class_5250) text(frame(), "Client").component()).style.font);
        Draw track = onRow(frame(), "Animation speed", sprite("pill", 4));
        GameHost.drag(track.x(), track.y() + 2, track.x() + 61, track.y() + 2, 0);
        // 61 px along the track gives 2.0.
        assertNotNull(onRow(frame(), "Animation speed", is("2.0")));
        // Animations come on here, after the drag, since open() left them off.
        press(onRow(frame(), "Animations", sprite("pill", 12)), 0);
        assertTrue(c.animations.get());
        float rest = text(frame(), "Search modules").y();
        GameHost.client().method_1507(null);         // reopen: the panel rises 8 px into place
        mod.keybinds().openClickGui();
        class_156.advance(45);                       // half a move at speed 2
        // At speed 2 the 180 ms move lasts 90 ms, so 45 ms is half; with the cubic ease-out that
        // Anim shows in UiRulesTest, 0.5^3 = 0.125 of the 8 px is left, 1 px.
        assertEquals(rest + 1, text(GameHost.screenFrame(-1, -1), "Search modules").y());
        // At speed 1 the same 45 ms is only a quarter of the move, so the panel is further from
        // rest.
        c.animationSpeed.set(1.0);
        GameHost.client().method_1507(null);
        mod.keybinds().openClickGui();
        class_156.advance(45);
        assertEquals(rest + 3, text(GameHost.screenFrame(-1, -1), "Search modules").y());
        // Off again so later frames settle at once.
        c.animations.set(false);

        click("Visuals");
        click("Theme");
        press(onRow(frame(), "Preset", is("Graphite")), 0);
        click("Slate");
        // The Slate preset gives the panel, the first draw, this colour with alpha F5.
        assertEquals(0xF5141A22, frame().draws.get(0).colour());      // the panel
        track = onRow(frame(), "Panel opacity", sprite("pill", 4));
        GameHost.drag(track.x(), track.y() + 2, track.x2(), track.y() + 2, 0);
        // Dragging to the track's right end makes the panel fully opaque while its RGB stays.
        assertEquals(0xFF141A22, frame().draws.get(0).colour());
    }

    // Rules the jobs rest on: an open popup and a listening keybind own the input; the state outlives the screen.
    @Test
    void popupAndCaptureOwnInputAndStateOutlivesTheScreen() {
        AutoclickerModule ac = mod.modules().get(AutoclickerModule.class);
        click("Clicks");
        click("Autoclicker");
        // The Combat rail label serves as a point outside the card and the popup.
        Draw combat = text(frame(), "Combat");
        press(onRow(frame(), "Mode", is("Hold")), 0);
        GameHost.scroll(combat.x(), combat.y(), -1); // swallowed
        key(GLFW.GLFW_KEY_DOWN, 0);                  // walks the options
        // The popup closes and Clicks stays selected; the mode is Toggle afterwards, so the option
        // reached with Down was applied.
        press(combat, 0);                            // swallowed, closes the popup
        class_332 g = frame();
        assertNull(TestGame.text(g, "Hold"));
        assertNotNull(TestGame.text(g, "Autoclicker"));
        assertEquals(AutoclickerModule.Mode.TOGGLE, ac.mode.get());

        // Chip labels number buttons from 1: KeyBind.mouse(3) is shown as Button 4, and mouse(4)
        // later as Button 5.
        Draw chip = onRow(frame(), "Activation key", is("Button 4"));
        press(chip, 0);
        GameHost.type("x");                          // no search while listening
        press(combat, 0);                            // a left click cancels
        // The placeholder shows that x started no search, and Autoclicker that the click picked no
        // category.
        assertTrue(shown("Search modules"));
        assertTrue(shown("Autoclicker"));
        assertEquals(KeyBind.mouse(3), ac.activationKey.get());
        press(chip, 0);
        // Button 4 pressed at (0, 0) binds as KeyBind.mouse(4), wherever the pointer is.
        GameHost.click(0, 0, 4);                     // any other button binds
        assertEquals(KeyBind.mouse(4), ac.activationKey.get());
        press(chip, 0);
        key(GLFW.GLFW_KEY_ESCAPE, 0);                // keeps the bind and the screen
        assertNotNull(onRow(frame(), "Activation key", is("Button 5")));
        press(chip, 0);
        // Delete clears the bind to NONE.
        key(GLFW.GLFW_KEY_DELETE, 0);
        assertEquals(KeyBind.NONE, ac.activationKey.get());
        // Back to defaults for the tests that follow.
        ac.resetToDefaults();

        GameHost.type("auto");
        GameHost.client().method_1507(null);
        mod.keybinds().openClickGui();
        // Reopened, the GUI still shows the query and the open Autoclicker card with its
        // acknowledgement row.
        g = frame();
        assertNotNull(TestGame.text(g, "auto"));     // the query and the open card survive
        assertNotNull(TestGame.text(g, ACK));
        // Esc empties the query and the click collapses the card, leaving the shared GUI as the
        // other tests expect it.
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        click("Autoclicker");
    }
}
