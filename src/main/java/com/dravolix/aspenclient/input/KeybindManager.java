/*
 * Routes raw key and mouse-button presses to the click GUI key and to module bindings, and finds
 * where a binding collides with others. onKey records each event on the matching window in the
 * shared InputState before filtering. Only fresh presses with field_1755 null and F3 up go
 * further. A press matching client.clickGuiKey opens the GUI and stops there, and any other press
 * goes to ModuleManager.handleKeyPress. conflictsFor merges module matches with vanilla mappings
 * of the same input type and code, and logConflicts runs it over every module binding.
 */
package com.dravolix.aspenclient.input;

import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.Setting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleManager;
import com.dravolix.aspenclient.module.general.ClientModule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Raw-input keybind handling for module toggles and the click GUI key.
 *
 * <p>Conflicts with other AspenClient bindings and with vanilla controls can be listed
 * through {@link #conflictsFor} and logged through {@link #logConflicts}.
 */
public final class KeybindManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("AspenClient/Keybinds");

    private final ModuleManager modules;
    private final ClientModule client;
    private final InputState input;
    private final Function<@Nullable class_437, class_437> clickGuiFactory;

    public KeybindManager(ModuleManager modules, ClientModule client, InputState input,
                          Function<@Nullable class_437, class_437> clickGuiFactory) {
        this.modules = modules;
        this.client = client;
        this.input = input;
        this.clickGuiFactory = clickGuiFactory;
    }

    public InputState input() {
        return input;
    }

    /** Called from the key mixin; only presses with no screen open and F3 not held trigger bindings. */
    public void onKey(long window, int action, int key) {
        class_310 mc = class_310.method_1551();
        // Events from any other window are dropped before InputState is touched.
        if (window != mc.method_22683().method_4490()) {
            return;
        }
        // Recorded before the press filter, so releases and repeats still update held state even
        // while a screen is open.
        input.onKey(key, action);
        if (action != GLFW.GLFW_PRESS || mc.field_1755 != null) {
            return;
        }
        // A press with F3 held stops here and triggers neither the GUI key nor any module.
        if (class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_F3)) {
            return;
        }
        KeyBind bind = KeyBind.key(key);
        // The GUI key takes priority, so a module bound to the same input is not toggled.
        if (client.clickGuiKey.matches(bind)) {
            openClickGui();
            return;
        }
        modules.handleKeyPress(bind);
    }

    /** Called from the mouse handler for button presses in the world. */
    public void onMouseButton(int button) {
        // Codes beyond GLFW_MOUSE_BUTTON_LAST are dropped. No window or screen check is done here
        // because MouseInputHandler makes those checks before calling.
        if (button < 0 || button > GLFW.GLFW_MOUSE_BUTTON_LAST) {
            return;
        }
        KeyBind bind = KeyBind.mouse(button);
        if (client.clickGuiKey.matches(bind)) {
            openClickGui();
            return;
        }
        modules.handleKeyPress(bind);
    }

    public void openClickGui() {
        class_310 mc = class_310.method_1551();
        // The factory receives the current field_1755, which may be null, and its result is passed
        // to method_1507.
        mc.method_1507(clickGuiFactory.apply(mc.field_1755));
    }

    /** Where {@code bind} is used: other AspenClient bindings plus vanilla controls. */
    public List<String> conflictsFor(KeybindSetting setting) {
        KeyBind bind = setting.get();
        // Module-side matches come first, copied into a new list so vanilla names can be appended.
        List<String> conflicts = new ArrayList<>(modules.findBindingsUsing(bind, setting));
        // An unbound binding gets no vanilla check, so only the module matches are returned.
        if (!bind.isBound()) {
            return conflicts;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 == null) {
            return conflicts;
        }
        // Mouse binds are compared with mappings of type field_1672 and every other type with
        // field_1668, then by code. Each match adds "minecraft:" followed by method_1431's result.
        class_3675.class_307 wanted = bind.type() == KeyBind.Type.MOUSE
                ? class_3675.class_307.field_1672 : class_3675.class_307.field_1668;
        for (class_304 mapping : mc.field_1690.field_1839) {
            class_3675.class_306 key = class_3675.method_15981(mapping.method_1428());
            if (key.method_1442() == wanted && key.method_1444() == bind.code()) {
                conflicts.add("minecraft:" + mapping.method_1431());
            }
        }
        return conflicts;
    }

    /** Walks every registered binding and logs the collisions. */
    public void logConflicts() {
        for (Module module : modules.all()) {
            // A module with a null toggleKey is skipped here, but its KeybindSettings are still
            // checked, each named as the module id plus the setting id.
            if (module.toggleKey() != null) {
                warnIfConflicting(module.id() + ".keybind", module.toggleKey());
            }
            for (Setting<?> setting : module.settings()) {
                if (setting instanceof KeybindSetting bind) {
                    warnIfConflicting(module.id() + "." + bind.id(), bind);
                }
            }
        }
    }

    private void warnIfConflicting(String name, KeybindSetting setting) {
        List<String> conflicts = conflictsFor(setting);
        if (!conflicts.isEmpty()) {
            LOGGER.warn("Keybind {} ({}) is also used by {}",
                    name, setting.get().serialise(), conflicts);
        }
    }
}
