/*
 * Checks the UI building blocks apart from the game screen: Anim's easing against a clock set
 * through class_156, Labels' text rules, and the slider, colour, dropdown and search controls,
 * each built on one shared UiContext and laid out by hand with setBounds. Controls are driven
 * through their own mouse, key and adjust methods and read back from their settings or from the
 * first text they draw on a fresh class_332.
 */
package com.dravolix.aspenclient.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolix.aspenclient.TestGame;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.general.ClientModule;
import com.dravolix.aspenclient.module.hud.PotionsWidget;
import com.dravolix.aspenclient.ui.component.ColourWidget;
import com.dravolix.aspenclient.ui.component.DropdownWidget;
import com.dravolix.aspenclient.ui.component.Labels;
import com.dravolix.aspenclient.ui.component.SearchField;
import com.dravolix.aspenclient.ui.component.SliderWidget;
import com.dravolix.aspenclient.ui.component.UiContext;
import com.dravolix.aspenclient.ui.component.Widget;
import com.dravolix.aspenclient.ui.draw.Anim;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Anim, Labels and the rules of the UI controls the click GUI is built from. */
class UiRulesTest {
    /**
     * A ClientModule of its own, given to the Theme, UiText and UiContext; its animations are
     * turned off in the static block below.
     */
    private static final ClientModule CLIENT = new ClientModule();
    private static final UiContext UI = new UiContext(new Theme(CLIENT), new UiText(CLIENT, new class_327()), CLIENT, null);

    static {
        CLIENT.animations.set(false);                // controls settle at once
    }

    /** The first text a widget draws. */
    private static String shows(Widget w) {
        // A fresh 800 x 500 class_332 with the pointer at (-1, -1), so nothing is hovered; get(0)
        // fails if the widget drew no text.
        class_332 g = new class_332(800, 500);
        w.render(g, -1, -1);
        return TestGame.texts(g).get(0);
    }

    @Test
    void animEasesOnTheClockAtTheChosenSpeedAndSnapsWhenOff() {
        ClientModule client = new ClientModule();
        // The clock is set so the elapsed times below are exact.
        class_156.setTime(1000);
        Anim a = new Anim(client, 0f);
        a.target(1f);
        class_156.advance(45);                       // a quarter of the 180 ms move at speed 1
        // Eased progress is 1 - (1 - t)^3: t = 0.25 gives 1 - 0.75^3, about 0.578.
        assertEquals(1 - 0.75f * 0.75f * 0.75f, a.update(), 1e-5);
        client.animationSpeed.set(2.0);
        class_156.advance(45);                       // half a move more at speed 2
        // At speed 2 the move lasts 90 ms, so 45 ms adds 0.5 and t = 0.75.
        assertEquals(1 - 0.25f * 0.25f * 0.25f, a.update(), 1e-5);
        class_156.setTime(0);                        // a clock stepping back moves nothing
        assertEquals(1 - 0.25f * 0.25f * 0.25f, a.update(), 1e-5);
        class_156.advance(1000);
        assertEquals(1f, a.update());                // lands on the target, never past it
        client.animations.set(false);
        a.target(-3f);
        assertEquals(-3f, a.update());               // off: at once
    }

    @Test
    void labelsComeFromIdsOrTranslations() {
        // humanise splits on underscores, hyphens and lower-to-upper case changes, capitalises
        // only the first word and drops separators at the ends.
        assertEquals("Tab ping", Labels.humanise("tab_ping"));
        assertEquals("Background opacity", Labels.humanise("backgroundOpacity"));
        assertEquals("Text only", Labels.enumOption(PotionsWidget.Style.TEXT_ONLY));
        // A run of capitals is one word until the capital that starts the next: showFPSText gives
        // show, fps, text.
        assertEquals("Show fps text", Labels.humanise("showFPSText"));
        assertEquals("A b", Labels.humanise("__a--b__"));
        assertEquals("Zoom", Labels.translateOr("aspenclient.module.movement.zoom.name", "x"));
        // An unknown key or a null key falls back to the given text.
        assertEquals("x", Labels.translateOr("aspenclient.nope", "x"));
        assertEquals("x", Labels.translateOr(null, "x"));
    }

    @Test
    void sliderStepsClampsTakesTheTrackAndFormats() {
        NumberSetting free = new NumberSetting("f", 0.125, 0, 1, 0);
        SliderWidget s = new SliderWidget(UI, free);
        s.setBounds(0, 0, 132, 10);
        assertEquals("0.13", shows(s));              // two decimals, half up
        s.adjust(1);                                 // no step: a hundredth of the range
        // 0.125 + 0.01 = 0.135.
        assertEquals(0.135, free.get(), 1e-9);
        assertFalse(s.mouseClicked(110, 5, 0));      // the value column is not the track
        assertTrue(s.mouseClicked(-2, 5, 0));        // left of the track: the minimum
        // Zero is shown as 0.0: at least one decimal, at most two.
        assertEquals("0.0", shows(s));
        NumberSetting stepped = new NumberSetting("s", 100, 0, 200, 0.5);
        SliderWidget t = new SliderWidget(UI, stepped);
        t.setBounds(0, 0, 132, 10);
        assertEquals("100.0", shows(t));             // not 1E+2
        stepped.set(199.5);
        t.adjust(1);
        t.adjust(1);
        // 199.5 + 0.5 reaches 200, and the next step is held there.
        assertEquals(200.0, stepped.get());          // held at the maximum
    }

    @Test
    void colourPresetsKeepTheSettingsAlphaAndWrap() {
        ColourSetting c = new ColourSetting("c", 0x80123456, true);   // a custom colour
        ColourWidget w = new ColourWidget(UI, c);
        w.setBounds(0, 0, w.preferredWidth(), 14);
        w.adjust(-1);                                // backwards from custom: the last preset
        // The preset's RGB with the setting's own alpha 0x80.
        assertEquals(0x80E6EDF3, c.argb());
        w.adjust(1);                                 // wraps to the first
        // The chip puts alpha last: 0x807CF5C4 reads #7CF5C480.
        assertEquals("#7CF5C480", shows(w));
        // A click on the chip opens the preset popup.
        assertTrue(w.mouseClicked(1, 1, 0));
        assertTrue(w.popupClicked(2, 16 + 2 + 14 + 1, 0));            // the second row
        // The second preset, again with alpha 0x80.
        assertEquals(0x8058A6FF, c.argb());
    }

    @Test
    void dropdownOpensAboveWhenTheScreenEndsBelow() {
        EnumSetting<ClientModule.UiFont> font = new EnumSetting<>("f", ClientModule.UiFont.CLIENT);
        DropdownWidget<ClientModule.UiFont> d = new DropdownWidget<>(UI, font);
        int bottom = class_310.method_1551().method_22683().method_4502();
        // 20 px above the screen's bottom edge there isn't room for the list below the 14 px chip.
        d.setBounds(0, bottom - 20, 60, 14);
        assertTrue(d.mouseClicked(1, bottom - 19, 0));
        class_332 g = new class_332(800, bottom);
        d.renderPopup(g, -1, -1);
        class_332.Draw vanilla = TestGame.text(g, "Vanilla");
        // The popup is drawn wholly above the chip's top.
        assertTrue(vanilla.y2() < bottom - 20);
        assertTrue(d.popupClicked(2, vanilla.y() + 4, 0));
        // A click on the Vanilla row picks it.
        assertEquals(ClientModule.UiFont.VANILLA, font.get());
    }

    @Test
    void searchFieldHoldsAtMost48Characters() {
        List<String> told = new ArrayList<>();
        SearchField f = new SearchField(UI, told::add);
        f.setQuery("x".repeat(60));
        // Longer text is cut to 48 characters.
        assertEquals(48, f.query().length());
        // A full field refuses another character and reports it unhandled.
        assertFalse(f.charTyped(new class_11905('y')));
        assertTrue(f.keyPressed(new class_11908(GLFW.GLFW_KEY_BACKSPACE)));
        assertTrue(f.charTyped(new class_11905('y')));
        // The listener is told of each change; the last is 47 x's and the y.
        assertEquals("x".repeat(47) + "y", told.get(told.size() - 1));
    }
}
