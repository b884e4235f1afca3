/*
 * Checks the text form of KeyBind and the guard rules of KeybindSetting. parse and serialise
 * round-trip. parse accepts any case and surrounding spaces but returns null for malformed or
 * out-of-range input. A setting keeps its old binding when a load or set is rejected.
 */
package com.dravolix.aspenclient.config;

import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.Setting;
import com.google.gson.JsonPrimitive;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KeyBindTest {

    @ParameterizedTest
    @ValueSource(strings = {"none", "key:32", "key:348", "mouse:0", "mouse:7"})
    void serialisedFormParsesBackToItself(String text) {
        assertEquals(text, KeyBind.parse(text).serialise());
    }

    @Test
    void parseIgnoresCaseAndSurroundingSpace() {
        assertEquals(KeyBind.key(83), KeyBind.parse(" KEY:83 "));
        assertEquals(KeyBind.NONE, KeyBind.parse("None"));
    }

    /**
     * The cases mark the bounds: key codes from 32 to 348 and mouse buttons from 0 to 7 are
     * accepted. 31, 349, -1 and 8 are not, nor is a missing or extra number, an unknown prefix or
     * a bare number.
     */
    @ParameterizedTest
    @ValueSource(strings = {"key:31", "key:349", "mouse:-1", "mouse:8", "none:-1", "key:", "key:8:3", "pad:3", "83"})
    void parseRejectsMalformedOrOutOfRange(String text) {
        assertNull(KeyBind.parse(text));
    }

    @Test
    void settingKeepsItsBindingOnBadInputAndNeverMatchesWhenUnbound() {
        KeybindSetting setting = new KeybindSetting("zoomKey", KeyBind.key(67));

        // A rejected load or set leaves the value at key:67.
        assertEquals(Setting.Outcome.REJECTED, setting.loadJson(new JsonPrimitive("key:999")));
        assertEquals(Setting.Outcome.REJECTED, setting.set(KeyBind.mouse(9)));
        assertEquals(KeyBind.key(67), setting.get());
        assertEquals(Setting.Outcome.ACCEPTED, setting.loadJson(new JsonPrimitive("mouse:3")));
        assertEquals(new JsonPrimitive("mouse:3"), setting.toJson());
        assertTrue(setting.matches(KeyBind.mouse(3)));
        assertFalse(setting.matches(KeyBind.key(3)));

        // After unbind nothing matches, not even NONE, so an unbound setting can never fire.
        setting.unbind();
        assertFalse(setting.matches(KeyBind.NONE));
    }
}
