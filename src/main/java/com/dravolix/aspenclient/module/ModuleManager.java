/*
 * Keeps modules in registration order, keyed by id, and forwards startup, tick, world-leave and
 * key events to them. All registration has to happen before initialise(), which runs each module's
 * onInitialize once; after that, register throws. Every module gets the same onAnyChange callback
 * as its change listener, so a state or setting change in any module reaches one place.
 */
package com.dravolix.aspenclient.module;

import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central registry and dispatcher for {@link Module}s.
 *
 * <p>Every forwarding method isolates each module: a thrown exception is logged
 * with the module id, the module is switched off, and iteration continues.
 */
public final class ModuleManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("AspenClient/Modules");

    /**
     * Registration order sets the order of every hook and decides which enabled module gets the
     * first chance to consume a key.
     */
    private final Map<String, Module> modules = new LinkedHashMap<>();
    private final Runnable onAnyChange;
    /**
     * Set once by initialise and never cleared.
     */
    private boolean initialised;

    public ModuleManager(Runnable onAnyChange) {
        this.onAnyChange = Objects.requireNonNull(onAnyChange);
    }

    /** Registers a module; call before {@link #initialise()}. */
    public <M extends Module> M register(M module) {
        if (initialised) {
            throw new IllegalStateException(
                    "Modules must be registered before initialisation: " + module.id());
        }
        // putIfAbsent checks and inserts in one step; with a duplicate id the first module stays
        // and the call throws.
        if (modules.putIfAbsent(module.id(), module) != null) {
            throw new IllegalArgumentException("Duplicate module id: " + module.id());
        }
        module.setChangeListener(onAnyChange);
        return module;
    }

    public void initialise() {
        if (initialised) {
            return;
        }
        // The flag is set before the hooks run, so a register call made from onInitialize throws,
        // and guard catches that like any other failure.
        initialised = true;
        for (Module module : modules.values()) {
            guard(module, "initialise", module::onInitialize);
        }
    }

    /**
     * Returns a copy, so callers can iterate it even if the map changes.
     */
    public List<Module> all() {
        return List.copyOf(modules.values());
    }

    public List<Module> byCategory(ModuleCategory category) {
        List<Module> result = new ArrayList<>();
        for (Module module : modules.values()) {
            if (module.category() == category) {
                result.add(module);
            }
        }
        return Collections.unmodifiableList(result);
    }

    public @Nullable Module get(String id) {
        return modules.get(id);
    }

    /**
     * Returns the first registered module that is an instance of type, subclasses included. If
     * none matches, it throws instead of returning null.
     */
    public <M extends Module> M get(Class<M> type) {
        for (Module module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new IllegalArgumentException("No module of type " + type.getName());
    }

    /** Runs the pre-tick hook of enabled modules. */
    public void preTick() {
        for (Module module : modules.values()) {
            if (module.isEnabled()) {
                guard(module, "pre-tick", module::onPreTick);
            }
        }
    }

    /** Runs the tick hook of enabled modules. */
    public void tick() {
        for (Module module : modules.values()) {
            if (module.isEnabled()) {
                guard(module, "tick", module::onTick);
            }
        }
    }

    /**
     * Unlike the tick methods, this reaches every module, disabled ones included.
     */
    public void worldLeave() {
        for (Module module : modules.values()) {
            guard(module, "world leave", module::onWorldLeave);
        }
    }

    /**
     * Dispatches a key press to enabled modules, then to module toggle keys.
     *
     * @return {@code true} when a module consumed the press or a toggle key
     *         matched, so the caller can skip other key handling for this event.
     */
    public boolean handleKeyPress(KeyBind input) {
        for (Module module : modules.values()) {
            if (module.isEnabled()) {
                // A one-element array lets the lambda return its result. If the hook throws, the
                // value stays false and dispatch moves on.
                boolean[] consumed = {false};
                guard(module, "key press", () -> consumed[0] = module.onKeyPressed(input));
                if (consumed[0]) {
                    return true;
                }
            }
        }
        // This is reached only when no enabled module consumed the press. Every matching toggle
        // key flips its module, so two modules bound to the same key both toggle.
        boolean handled = false;
        for (Module module : modules.values()) {
            KeybindSetting key = module.toggleKey();
            if (key != null && key.matches(input)) {
                guard(module, "toggle", module::toggle);
                handled = true;
            }
        }
        return handled;
    }

    /** Config paths of module bindings set to {@code key}, excluding {@code self}. */
    public List<String> findBindingsUsing(KeyBind key, @Nullable KeybindSetting self) {
        List<String> uses = new ArrayList<>();
        // An unbound key never counts as a conflict, so the list comes back empty.
        if (!key.isBound()) {
            return uses;
        }
        for (Module module : modules.values()) {
            KeybindSetting toggle = module.toggleKey();
            // self is compared by reference, the key by equals. A toggle key is reported under the
            // same id.keybind path that Module.save writes.
            if (toggle != null && toggle != self && toggle.get().equals(key)) {
                uses.add(module.id() + ".keybind");
            }
            for (Setting<?> setting : module.settings()) {
                if (setting instanceof KeybindSetting bind && bind != self
                        && bind.get().equals(key)) {
                    uses.add(module.id() + "." + bind.id());
                }
            }
        }
        return uses;
    }

    private void guard(Module module, String phase, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            LOGGER.error("Module {} failed during {}; disabling it", module.id(), phase, e);
            // A module that is always on is left enabled after a failure. An exception thrown
            // while disabling is logged and swallowed, so the caller's loop still continues.
            if (module.isEnabled() && module.isToggleable()) {
                try {
                    module.setEnabled(false);
                } catch (RuntimeException disableError) {
                    LOGGER.error("Module {} also failed while disabling", module.id(), disableError);
                }
            }
        }
    }
}
