/*
 * Drives ConfigManager end to end against a temporary config directory. boot repeats the startup
 * order: adopt the legacy file, build the manager with the standard migration and a hand-set
 * clock, register modules wired to markDirty, load, then initialise. Each test then checks the
 * load result, the module values and the JSON written back to disk. The shared AtomicLong clock
 * lets the save-delay test place changes and ticks at exact milliseconds. The read helpers parse
 * the file again on every call, so each assertion sees the current disk state.
 */
package com.dravolix.aspenclient.config;

import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;
import com.dravolix.aspenclient.module.ModuleManager;
import com.dravolix.aspenclient.module.general.ClientModule;
import com.dravolix.aspenclient.module.performance.ParticleLimiterModule;
import com.dravolix.aspenclient.module.visuals.FullbrightModule;
import com.dravolix.aspenclient.module.visuals.ThemeModule;
import com.dravolix.aspenclient.ui.theme.Theme;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The config jobs, run through modules registered the way AspenClient registers them. */
class ConfigManagerTest {

    /**
     * The directory is fresh for each test, so every boot starts with an empty config directory
     * unless the test writes a file first.
     */
    @TempDir
    Path root;

    /**
     * The manager reads this through now::get. It starts at 10000, and only the tests move it with
     * set.
     */
    private final AtomicLong now = new AtomicLong(10_000L);

    /** Safety-sensitive, as the autoclicker is; it asks to be on by default and must not be. */
    private static final class SensitiveModule extends Module {
        /**
         * The module asks to be enabled by default and is also marked safety-sensitive, so the
         * validation test can show that the safety rule wins and the module loads disabled.
         */
        SensitiveModule() {
            super(Module.builder("clicks.sensitive", ModuleCategory.CLICKS).enabledByDefault().safetySensitive());
        }
    }

    /**
     * Holds everything boot produced, so a test can reach the manager, the registry and the load
     * outcome from one value.
     */
    private record Client(ConfigManager config, ModuleManager modules, ConfigManager.LoadResult result) {
        FullbrightModule fullbright() {
            return modules.get(FullbrightModule.class);
        }
    }

    /** Mirrors AspenClient.onInitializeClient: adopt, create, register, load, initialise. */
    private Client boot(Module... extra) {
        Path dir = configDir();
        // This runs before the manager is built, so an adopted legacy file already sits at
        // aspenclient.json when load reads it.
        ConfigManager.adoptLegacyConfig(dir, "reedclient.json", "aspenclient.json");
        ConfigManager config = new ConfigManager(dir.resolve("aspenclient.json"), ConfigMigration.standard(), now::get);
        // Every setting or enable change calls markDirty, and markDirty is what schedules the
        // delayed save tested below.
        ModuleManager modules = new ModuleManager(config::markDirty);
        modules.register(new ClientModule());
        // Extra modules go straight after ClientModule. Sections are saved and issues reported in
        // registration order, so clicks.sensitive comes second in the validation test.
        for (Module module : extra) {
            modules.register(module);
        }
        modules.register(new ThemeModule());
        modules.register(new FullbrightModule());
        modules.register(new ParticleLimiterModule());
        // Every module is handed to the config before load, so load can apply each saved section
        // to its module.
        modules.all().forEach(config::register);
        ConfigManager.LoadResult result = config.load();
        modules.initialise();
        return new Client(config, modules, result);
    }

    private Path configDir() {
        return root.resolve("config");
    }

    private Path file() {
        return configDir().resolve("aspenclient.json");
    }

    private void write(String name, String text) throws IOException {
        Files.createDirectories(configDir());
        // ISO-8859-1 turns each char below 256 into exactly one byte, so a test can plant a raw
        // byte such as 0xFF.
        Files.write(configDir().resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Reads and parses the file on every call, so an assertion sees what is on disk at that
     * moment.
     */
    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    private JsonObject savedModule(String id) throws IOException {
        return saved().getAsJsonObject("modules").getAsJsonObject(id);
    }

    private int savedBrightness() throws IOException {
        return savedModule("visuals.fullbright").getAsJsonObject("settings").get("brightness").getAsInt();
    }

    /**
     * Counts only names of the form aspenclient.json.<kind>-<8 digits>-<6 digits>, so a backup of
     * a different kind is not counted.
     */
    private List<String> backups(String kind) throws IOException {
        try (Stream<Path> files = Files.list(configDir())) {
            return files.map(p -> p.getFileName().toString())
                    .filter(n -> n.matches("aspenclient\\.json\\." + kind + "-\\d{8}-\\d{6}"))
                    .toList();
        }
    }

    // --- config file --------------------------------------------------------

    @Test
    void missingFileWritesDefaults() throws IOException {
        Client client = boot();

        // With no file at all, load reports CREATED and writes the defaults at once, so the file
        // exists straight after boot.
        assertEquals(ConfigManager.LoadResult.Kind.CREATED, client.result().kind());
        assertEquals(4, saved().get("schemaVersion").getAsInt());
        // The module keys in the written file follow registration order exactly.
        assertEquals(List.of("general.client", "visuals.theme", "visuals.fullbright", "performance.particle_limiter"),
                List.copyOf(saved().getAsJsonObject("modules").keySet()));
        // The defaults are fullbright off and brightness 100.
        assertFalse(savedModule("visuals.fullbright").get("enabled").getAsBoolean());
        assertEquals(100, savedBrightness());
    }

    @Test
    void savedFileIsLoadedIntoModulesAndLeftUntouched() throws IOException {
        String text = """
                {"schemaVersion": 4, "modules": {
                  "general.client": {"settings": {"accentColour": "#58A6FFFF", "uiFont": "VANILLA"}},
                  "visuals.theme": {"settings": {"preset": "SLATE", "panelOpacity": 0.8}},
                  "visuals.fullbright": {"enabled": true, "keybind": "key:70", "settings": {"brightness": 60}},
                  "performance.particle_limiter": {"enabled": true, "settings": {"maxParticles": 2000}}}}""";
        write("aspenclient.json", text);

        Client client = boot();

        assertEquals(ConfigManager.LoadResult.Kind.LOADED, client.result().kind());
        // A valid file at the current schema loads without a single issue.
        assertEquals(List.of(), client.result().report().issues());
        ClientModule general = client.modules().get(ClientModule.class);
        // "#58A6FFFF" is read as RRGGBBAA and stored as ARGB. The alpha FF moves to the top,
        // giving 0xFF58A6FF.
        assertEquals(0xFF58A6FF, general.accentColour.get());
        assertEquals(ClientModule.UiFont.VANILLA, general.uiFont.get());
        assertEquals(Theme.Preset.SLATE, client.modules().get(ThemeModule.class).preset.get());
        assertTrue(client.fullbright().isEnabled());
        assertEquals("key:70", client.fullbright().toggleKey().get().serialise());
        assertEquals(60, client.fullbright().brightness.getInt());
        assertEquals(2000, client.modules().get(ParticleLimiterModule.class).maxParticles.getInt());
        // The file is compared character for character. A clean load must not rewrite it, not even
        // to reformat it.
        assertEquals(text, Files.readString(file()));
    }

    @Test
    void changeIsWrittenOnTheFirstTickOneSecondAfterTheLastChange() throws IOException {
        Client client = boot();
        // The first change is at 10000 (brightness 40). The second, at 10600, sets 30 and pushes
        // the save back to 11600.
        client.fullbright().brightness.set(40.0);
        now.set(10_600L);
        client.fullbright().brightness.set(30.0);

        // At 11599 only 999 ms have passed since the last change, so nothing is saved. flush does
        // not force the pending change out, and the file still holds 100.
        now.set(11_599L);
        client.config().tick();
        client.config().flush();
        assertEquals(100, savedBrightness());

        // At exactly 1000 ms after the last change the tick saves. Only the latest value, 30,
        // reaches disk, and the dirty flag is cleared.
        now.set(11_600L);
        client.config().tick();
        client.config().flush();
        assertEquals(30, savedBrightness());
        assertFalse(client.config().isDirty());
    }

    @Test
    void pendingChangeIsWrittenOnShutdown() throws IOException {
        Client client = boot();
        // setEnabled marks the config dirty. shutdown writes it without waiting for a tick or for
        // the one-second delay.
        client.fullbright().setEnabled(true);

        client.config().shutdown();

        assertTrue(savedModule("visuals.fullbright").get("enabled").getAsBoolean());
    }

    // --- recovery -----------------------------------------------------------

    @ParameterizedTest
    @CsvSource(delimiterString = "=>", value = {
            "{ broken => corrupt",
            "[1, 2] => corrupt",
            "{\"k\": \"\u00ff\"} => corrupt",
            "{\"schemaVersion\": 0, \"modules\": {\"visuals.fullbright\": {\"enabled\": true}}} => unmigratable"})
    void unusableFileIsBackedUpAndReplacedWithDefaults(String text, String kind) throws IOException {
        // The cases are unterminated JSON, a top-level array, and a single 0xFF byte inside a
        // string, all of which count as corrupt. The fourth is schemaVersion 0, which the
        // migration refuses as unmigratable. Each must be backed up once and replaced.
        write("aspenclient.json", text);

        Client client = boot();

        assertEquals(ConfigManager.LoadResult.Kind.RECOVERED, client.result().kind());
        List<String> backups = backups(kind);
        assertEquals(1, backups.size());
        // The backup keeps the original bytes exactly. It is read back as ISO-8859-1 to match how
        // the file was written.
        assertEquals(text, Files.readString(configDir().resolve(backups.get(0)), StandardCharsets.ISO_8859_1));
        // The first reported issue names the backup file.
        assertTrue(client.result().report().issues().get(0).contains(backups.get(0)));
        // The file's "enabled": true is discarded. Both the live module and the rewritten file
        // hold the default, off.
        assertFalse(client.fullbright().isEnabled());
        assertFalse(savedModule("visuals.fullbright").get("enabled").getAsBoolean());
    }

    @Test
    void newerFileIsBackedUpAndReadAsFarAsUnderstood() throws IOException {
        String text = """
                {"schemaVersion": 9, "modules": {
                  "visuals.fullbright": {"enabled": true, "settings": {"brightness": 60, "glow": 3}},
                  "hud.hologram": {"enabled": true}}}""";
        write("aspenclient.json", text);

        Client client = boot();

        // A file from a newer schema still loads. The original is copied to
        // aspenclient.json.v9.bak and an issue says the file was only partly understood.
        assertEquals(ConfigManager.LoadResult.Kind.LOADED, client.result().kind());
        assertEquals(text, Files.readString(configDir().resolve("aspenclient.json.v9.bak")));
        assertTrue(client.result().report().issues().contains(
                "Config was written by a newer version (v9); loading what is understood"));
        assertTrue(client.fullbright().isEnabled());
        assertEquals(60, client.fullbright().brightness.getInt());
        // The section for a module this build does not know survives the rewrite unchanged, so the
        // newer data is kept.
        assertEquals(JsonParser.parseString("{\"enabled\": true}"), savedModule("hud.hologram"));
    }

    // --- migration ----------------------------------------------------------

    @Test
    void v1FileIsMigratedAndRewrittenAsV4() throws IOException {
        // The v1 input exercises each migration step. combat.target_hud is dropped. The hitbox
        // settings are cut down to fillColour and the armour settings to scale.
        // general.client.notifications = false becomes its own module entry, hud.notifications,
        // disabled.
        write("aspenclient.json", """
                {"schemaVersion": 1, "modules": {
                  "general.client": {"settings": {"notifications": false, "uiFont": "VANILLA"}},
                  "visuals.fullbright": {"enabled": true, "settings": {"brightness": 60}},
                  "combat.target_hud": {"enabled": true},
                  "combat.hitboxes": {"enabled": true, "settings": {"outlineColour": "#ff5555ff",
                    "range": 48, "maxEntities": 64.0, "fillColour": "#00000000"}},
                  "hud.armour": {"enabled": true, "settings": {"anchor": "MIDDLE_RIGHT", "offsetX": -4,
                    "offsetY": 0, "layout": "ROW", "durability": true, "showHeldItem": true, "scale": 1.5}}}}""");

        Client client = boot();

        assertTrue(client.result().report().issues().contains("Config upgraded to v4"));
        // Values that are still valid after migration, such as uiFont and brightness, load
        // normally.
        assertEquals(ClientModule.UiFont.VANILLA, client.modules().get(ClientModule.class).uiFont.get());
        assertEquals(60, client.fullbright().brightness.getInt());
        JsonObject modules = saved().getAsJsonObject("modules");
        assertEquals(4, saved().get("schemaVersion").getAsInt());
        assertFalse(modules.has("combat.target_hud"));
        assertEquals(JsonParser.parseString("{\"fillColour\": \"#00000000\"}"),
                modules.getAsJsonObject("combat.hitboxes").get("settings"));
        assertEquals(JsonParser.parseString("{\"scale\": 1.5}"), modules.getAsJsonObject("hud.armour").get("settings"));
        assertEquals(JsonParser.parseString("{\"enabled\": false}"), modules.get("hud.notifications"));
    }

    // --- legacy file --------------------------------------------------------

    @Test
    void legacyFileIsAdoptedWhenNoCurrentFileExists() throws IOException {
        String legacy = "{\"schemaVersion\": 4, \"modules\": {\"visuals.fullbright\": {\"enabled\": true}}}";
        write("reedclient.json", legacy);

        Client client = boot();

        // The legacy file's content is what loads, and the legacy file is left byte for byte as it
        // was.
        assertTrue(client.fullbright().isEnabled());
        assertEquals(legacy, Files.readString(configDir().resolve("reedclient.json")));
    }

    @Test
    void legacyFileNeverReplacesCurrentAndIsOptional() throws IOException {
        // With no legacy file the call returns false and creates nothing.
        assertFalse(ConfigManager.adoptLegacyConfig(root, "reedclient.json", "aspenclient.json"));
        assertFalse(Files.exists(root.resolve("aspenclient.json")));

        Files.writeString(root.resolve("reedclient.json"), "legacy");
        Files.writeString(root.resolve("aspenclient.json"), "current");
        // When both files exist the call returns false, and the current file keeps its own
        // content.
        assertFalse(ConfigManager.adoptLegacyConfig(root, "reedclient.json", "aspenclient.json"));
        assertEquals("current", Files.readString(root.resolve("aspenclient.json")));
    }

    // --- validation ---------------------------------------------------------

    @Test
    void loadAdjustsRejectsAndForcesOffAndReportsAndLogsIt() throws IOException {
        // Each entry tests one rule. accentColour is unparseable. clicks.sensitive asks to be
        // enabled. visuals.theme has an empty section and raises no issue. fullbright's enabled is
        // a string. brightness is 150, above its maximum. particle_limiter is fine.
        write("aspenclient.json", """
                {"schemaVersion": 4, "modules": {
                  "general.client": {"settings": {"accentColour": "nonsense"}},
                  "clicks.sensitive": {"enabled": true},
                  "visuals.theme": {},
                  "visuals.fullbright": {"enabled": "yes", "settings": {"brightness": 150}},
                  "performance.particle_limiter": {"enabled": true}}}""");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured as UTF-8 so the test can check that each issue is also logged with a
        // "Config: " prefix.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        Client client;
        try {
            client = boot(new SensitiveModule());
        } finally {
            System.setErr(err);
        }

        // The expected issues are listed in module registration order, not in the order the keys
        // appear in the file.
        List<String> issues = List.of(
                "general.client.accentColour = \"nonsense\" is invalid; using default",
                "clicks.sensitive: safety-sensitive module starts disabled",
                "visuals.fullbright.enabled is invalid; using default",
                "visuals.fullbright.brightness = 150 was out of range; adjusted to 100");
        assertEquals(issues, client.result().report().issues());
        String logged = log.toString(StandardCharsets.UTF_8);
        issues.forEach(issue -> assertTrue(logged.contains("Config: " + issue), issue));
        assertEquals(ClientModule.DEFAULT_ACCENT, client.modules().get(ClientModule.class).accentColour.get());
        assertFalse(client.modules().get("clicks.sensitive").isEnabled());
        assertEquals(100, client.fullbright().brightness.getInt());
        // The corrected values, not the raw ones from the file, are what gets written back.
        assertFalse(savedModule("clicks.sensitive").get("enabled").getAsBoolean());
        assertEquals(100, savedBrightness());
    }
}
