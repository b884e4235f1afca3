package com.dravolix.aspenclient.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads, writes and migrates the single versioned config. Each registered
 * {@link ConfigSection} is keyed by a stable id, so its settings live together.
 *
 * <p>Loading is tolerant: a damaged file is backed up and replaced with
 * defaults, an unknown or missing section is reported without disturbing the
 * rest, and unknown sections are kept on disk untouched.
 *
 * <p>Paths and clocks are injected and the writer is single-threaded.
 */
public final class ConfigManager {

    /** Coalesce window for {@link #markDirty()} — a drag writes once it settles. */
    public static final long SAVE_DELAY_MS = 1000L;

    private static final Logger LOGGER = LoggerFactory.getLogger("AspenClient/Config");
    private static final String MODULES_KEY = "modules";
    private static final DateTimeFormatter BACKUP_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /**
     * Copies a config file under an older name to the current name when no
     * current file exists yet. The old file is left in place.
     */
    public static boolean adoptLegacyConfig(Path directory, String legacyFileName, String currentFileName) {
        Path legacy = directory.resolve(legacyFileName);
        Path current = directory.resolve(currentFileName);
        // An existing current file always wins, whatever the legacy file holds. A missing or
        // non-regular legacy path is a quiet no-op.
        if (Files.exists(current) || !Files.isRegularFile(legacy)) {
            return false;
        }
        try {
            // This copy does not replace an existing file, so a current file created after the
            // check makes it fail, which lands in the catch and returns false.
            Files.copy(legacy, current);
            LOGGER.info("Carried settings over from {} to {}", legacyFileName, currentFileName);
            return true;
        } catch (IOException e) {
            LOGGER.warn("Could not copy {} to {}; starting with defaults", legacyFileName, currentFileName, e);
            return false;
        }
    }

    /** Outcome of the most recent {@link #load()}. */
    public record LoadResult(Kind kind, ValidationReport report) {
        public enum Kind {
            /** No file existed; defaults were written. */
            CREATED,
            /** The file was read (with per-section fallbacks recorded in {@link #report()}). */
            LOADED,
            /** The file was unreadable and was backed up; defaults were written. */
            RECOVERED
        }
    }

    private final Path file;
    private final ConfigMigration migration;
    private final LongSupplier clock;
    private final ExecutorService writer;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Map<String, ConfigSection> sections = new LinkedHashMap<>();
    private final Map<String, JsonElement> unknownSections = new LinkedHashMap<>();

    /**
     * dirty and lastChangeMs are used only on the calling thread. lastWriteFailed is set on the
     * writer thread, hence volatile.
     */
    private boolean loading;
    private boolean dirty;
    private long lastChangeMs;
    private volatile boolean lastWriteFailed;

    public ConfigManager(Path file, ConfigMigration migration, LongSupplier clockMs) {
        this.file = Objects.requireNonNull(file);
        this.migration = Objects.requireNonNull(migration);
        this.clock = Objects.requireNonNull(clockMs);
        // One thread runs writes in submission order, so the newest snapshot is the one left on
        // disk. Because it is a daemon thread, pending writes rely on shutdown() flushing them.
        this.writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AspenClient config writer");
            t.setDaemon(true);
            return t;
        });
    }

    public static ConfigManager create(Path file) {
        return new ConfigManager(file, ConfigMigration.standard(), System::currentTimeMillis);
    }

    public Path file() {
        return file;
    }

    public void register(ConfigSection section) {
        // The first section wins and a duplicate id throws. Registration order is the order
        // sections are written.
        if (sections.putIfAbsent(section.id(), section) != null) {
            throw new IllegalArgumentException("Duplicate config section: " + section.id());
        }
    }

    public Collection<ConfigSection> sections() {
        return Collections.unmodifiableCollection(sections.values());
    }

    public boolean isDirty() {
        return dirty;
    }

    /** True if the most recent save attempt failed to persist. */
    public boolean lastWriteFailed() {
        return lastWriteFailed;
    }

    // --- loading ------------------------------------------------------------

    public LoadResult load() {
        ValidationReport report = new ValidationReport();
        unknownSections.clear();
        loading = true;
        try {
            // Sections are reset first so that any section absent from the file, or the whole
            // config on CREATED or RECOVERED, ends at defaults.
            sections.values().forEach(ConfigSection::resetToDefaults);

            LoadResult.Kind kind = readInto(report);
            report.issues().forEach(issue -> LOGGER.warn("Config: {}", issue));

            LoadResult result = new LoadResult(kind, report);
            loading = false;
            // A fresh, recovered or corrected file is written immediately; a
            // clean load is left untouched on disk.
            if (kind != LoadResult.Kind.LOADED || !report.isClean()) {
                saveNow();
            }
            // markDirty is ignored while loading, so this discards a change still pending from
            // before the load.
            dirty = false;
            return result;
        } finally {
            // This also clears the flag when a section's load throws.
            loading = false;
        }
    }

    private LoadResult.Kind readInto(ValidationReport report) {
        if (!Files.exists(file)) {
            LOGGER.info("No config at {}; creating defaults", file);
            return LoadResult.Kind.CREATED;
        }

        JsonObject root;
        try {
            // A malformed UTF-8 file fails here as an IOException and is treated like a parse
            // error.
            JsonElement parsed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                throw new JsonParseException("Top level is not a JSON object");
            }
            root = parsed.getAsJsonObject();
        } catch (IOException | JsonParseException | IllegalStateException e) {
            Path backup = backup("corrupt-" + LocalDateTime.now().format(BACKUP_STAMP));
            report.add("Config file was unreadable (" + e.getMessage() + "); backed up to "
                    + (backup == null ? "<backup failed>" : backup.getFileName()) + " and reset to defaults");
            return LoadResult.Kind.RECOVERED;
        }

        ConfigMigration.Status status;
        try {
            // migrate edits root in place. A throwing step can leave it half-upgraded, so the
            // whole file falls back to defaults.
            status = migration.migrate(root, report);
        } catch (RuntimeException e) {
            Path backup = backup("unmigratable-" + LocalDateTime.now().format(BACKUP_STAMP));
            report.add("Config could not be upgraded (" + e.getMessage() + "); backed up to "
                    + (backup == null ? "<backup failed>" : backup.getFileName()) + " and reset to defaults");
            return LoadResult.Kind.RECOVERED;
        }
        if (status == ConfigMigration.Status.NEWER) {
            backup("v" + migration.readVersion(root, new ValidationReport()) + ".bak");
        }

        JsonElement modulesElement = root.get(MODULES_KEY);
        if (!(modulesElement instanceof JsonObject modules)) {
            report.add("Missing '" + MODULES_KEY + "' object; using defaults");
            return LoadResult.Kind.LOADED;
        }

        for (Map.Entry<String, JsonElement> entry : modules.entrySet()) {
            ConfigSection section = sections.get(entry.getKey());
            if (section == null) {
                // Kept sections are written back by snapshot(). Each one adds an issue, so while
                // one remains the load is never clean and the file is rewritten.
                unknownSections.put(entry.getKey(), entry.getValue());
                report.add("Kept unknown section '" + entry.getKey() + "'");
                continue;
            }
            if (entry.getValue() instanceof JsonObject sectionJson) {
                section.load(sectionJson, report);
            } else {
                report.add("Section '" + entry.getKey() + "' is not an object; using defaults");
            }
        }
        for (String id : sections.keySet()) {
            // Missing sections keep the defaults set before reading.
            if (!modules.has(id)) {
                report.add("Section '" + id + "' missing; using defaults");
            }
        }
        return LoadResult.Kind.LOADED;
    }

    private Path backup(String suffix) {
        Path target = file.resolveSibling(file.getFileName() + "." + suffix);
        try {
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException e) {
            LOGGER.error("Could not back up config to {}", target, e);
            return null;
        }
    }

    // --- saving -------------------------------------------------------------

    /** Flags the config changed; it is written a moment later by {@link #tick()}. */
    public void markDirty() {
        // Ignored during load() so that applying saved values doesn't schedule a write.
        if (loading) {
            return;
        }
        dirty = true;
        lastChangeMs = clock.getAsLong();
    }

    /** Call once per client tick to flush a delayed write. */
    public void tick() {
        // This is a debounce. With markDirty at 10 000 ms and again at 10 600 ms, the write
        // happens on the first tick at or after 11 600 ms.
        if (dirty && clock.getAsLong() - lastChangeMs >= SAVE_DELAY_MS) {
            saveAsync();
        }
    }

    /** Snapshots now and writes off-thread (atomic temp + rename). */
    public void saveAsync() {
        // Serialising on the caller's thread means the writer never touches sections. dirty is
        // cleared before the write runs, so a failed write is recorded only in lastWriteFailed.
        String json = gson.toJson(snapshot());
        dirty = false;
        writer.execute(() -> write(json));
    }

    /** Writes and blocks until finished. */
    public void saveNow() {
        saveAsync();
        flush();
    }

    /** Waits up to five seconds for all queued writes to complete. */
    public void flush() {
        try {
            // This queues an empty task behind every earlier write. On a single thread, its
            // completion means all of them have finished. A timeout is only logged.
            CompletableFuture.runAsync(() -> {}, writer).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.error("Timed out waiting for config write", e);
        }
    }

    public void shutdown() {
        if (dirty) {
            saveAsync();
        }
        flush();
        // After this the executor rejects new tasks, so no save may be requested afterwards.
        writer.shutdown();
    }

    public JsonObject snapshot() {
        JsonObject root = new JsonObject();
        root.addProperty(ConfigMigration.VERSION_KEY, migration.currentVersion());

        JsonObject modules = new JsonObject();
        for (ConfigSection section : sections.values()) {
            modules.add(section.id(), section.save());
        }
        unknownSections.forEach((id, json) -> {
            // A registered section's id takes precedence over a kept unknown one. The copy keeps
            // the stored JSON out of the returned snapshot, which callers can modify.
            if (!modules.has(id)) {
                modules.add(id, json.deepCopy());
            }
        });
        root.add(MODULES_KEY, modules);
        return root;
    }

    private void write(String json) {
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        try {
            // toAbsolutePath gives a bare file name a parent directory.
            Files.createDirectories(file.toAbsolutePath().getParent());
            // Writing to a temp file and then renaming it means an interrupted write never leaves
            // a truncated config. The fixed ".tmp" name is safe because only one writer thread
            // exists.
            Files.writeString(temp, json, StandardCharsets.UTF_8);
            try {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // On file systems without atomic rename, the move falls back to a plain replace.
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            lastWriteFailed = false;
        } catch (IOException e) {
            lastWriteFailed = true;
            LOGGER.error("Failed to write config {}", file, e);
        }
    }

    /** Resets every section to its defaults and marks the config dirty. */
    public void resetAll() {
        sections.values().forEach(ConfigSection::resetToDefaults);
        markDirty();
    }
}
