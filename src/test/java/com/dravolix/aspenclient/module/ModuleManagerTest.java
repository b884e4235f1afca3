/*
 * Unit tests for ModuleManager built on Probe modules that log every hook to a shared list and can
 * throw or consume key presses on demand. The counter passed to the manager records how often it
 * reports a change. The tests pin down registration rules, failure isolation, and the order in
 * which a key press reaches modules and toggle keys.
 */
package com.dravolix.aspenclient.module;

import com.dravolix.aspenclient.config.setting.KeyBind;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModuleManagerTest {

    /**
     * GLFW code 70 is F. Every probe uses it as its default toggle key.
     */
    private static final KeyBind F = KeyBind.key(70);

    /**
     * A fresh list and manager are made for each test, since JUnit creates a new instance per test
     * method.
     */
    private final List<String> log = new ArrayList<>();
    private int changes;
    private final ModuleManager manager = new ModuleManager(() -> changes++);

    /** Logs each hook; optionally throws from its hooks or consumes key presses. */
    private final class Probe extends Module {
        private final boolean fails;
        private final boolean consumes;

        Probe(Module.Builder builder, boolean fails, boolean consumes) {
            super(builder);
            this.fails = fails;
            this.consumes = consumes;
        }

        /**
         * The hook is logged before the throw, so the log shows every attempt, including failing
         * ones.
         */
        private void hook(String name) {
            log.add(id() + " " + name);
            if (fails) {
                throw new IllegalStateException(id() + " " + name);
            }
        }

        @Override protected void onInitialize() { hook("init"); }
        @Override protected void onTick() { hook("tick"); }
        @Override protected void onDisable() { hook("disable"); }
        @Override protected boolean onKeyPressed(KeyBind input) {
            hook("key");
            return consumes;
        }
    }

    private Probe probe(String id, boolean fails, boolean consumes) {
        return new Probe(Module.builder(id, ModuleCategory.GENERAL).defaultKey(F), fails, consumes);
    }

    @Test
    void registrationRejectsDuplicatesAndClosesAtInitialise() {
        Probe first = manager.register(probe("test.a", false, false));
        Probe duplicate = probe("test.a", false, false);

        // A duplicate id throws, and the first registration stays the one returned by get.
        assertThrows(IllegalArgumentException.class, () -> manager.register(duplicate));
        assertSame(first, manager.get("test.a"));
        duplicate.setEnabled(true);
        // The rejected duplicate is not tracked, so enabling it reports no change.
        assertEquals(0, changes);

        manager.initialise();
        // A second initialise runs no init hooks again.
        manager.initialise();
        assertEquals(List.of("test.a init"), log);
        // Registration is closed once initialise has run.
        assertThrows(IllegalStateException.class, () -> manager.register(probe("test.b", false, false)));
    }

    @Test
    void throwingHookDisablesOnlyThatModule() {
        Probe failing = manager.register(probe("test.failing", true, false));
        Probe healthy = manager.register(probe("test.healthy", false, false));
        // An always-on module that throws still stays enabled, and it ticks on both rounds.
        Probe alwaysOn = manager.register(new Probe(Module.builder("test.always", ModuleCategory.GENERAL).alwaysOn(),
                true, false));
        failing.setEnabled(true);
        healthy.setEnabled(true);
        log.clear();

        manager.tick();
        // In the first tick the failing tick throws, its onDisable throws too, and the loop
        // carries on. In the second tick only the enabled modules run.
        manager.tick();

        // The failing module's onDisable throws too, yet it ends disabled and the loop goes on.
        assertEquals(List.of("test.failing tick", "test.failing disable", "test.healthy tick", "test.always tick",
                "test.healthy tick", "test.always tick"), log);
        assertFalse(failing.isEnabled());
        assertTrue(healthy.isEnabled());
        assertTrue(alwaysOn.isEnabled());
    }

    @Test
    void keyGoesToEnabledModulesInOrderThenToEveryMatchingToggleKey() {
        Probe off = manager.register(probe("test.off", false, true));
        Probe failing = manager.register(probe("test.failing", true, false));
        Probe consumer = manager.register(probe("test.consumer", false, true));
        Probe after = manager.register(probe("test.after", false, false));
        failing.setEnabled(true);
        consumer.setEnabled(true);
        after.setEnabled(true);
        log.clear();

        // The disabled "off" is skipped, the failing module is disabled, and the consumer takes
        // the press, so "after" is never asked and no toggle key fires.
        assertTrue(manager.handleKeyPress(F));
        assertEquals(List.of("test.failing key", "test.failing disable", "test.consumer key"), log);
        assertFalse(off.isEnabled());
        assertTrue(after.isEnabled());

        consumer.setEnabled(false);
        log.clear();
        // No enabled module consumes it this time, so F then toggles every module bound to it:
        // three turn on and "after" turns off.
        assertTrue(manager.handleKeyPress(F));
        assertEquals(List.of("test.after key", "test.after disable"), log);
        assertTrue(off.isEnabled());
        assertTrue(failing.isEnabled());
        assertTrue(consumer.isEnabled());
        assertFalse(after.isEnabled());
    }
}
