// Stand-in for Fabric Loader's FabricLoader: game/config directories, and the mods and entrypoints read from fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Null means the working directory. */
    private Path gameDir;
    /** Parsed lazily from every "fabric.mod.json" resource on the classpath; null until first needed. */
    private List<JsonObject> modJsons;
    /** Entrypoint instances per key, created on first request and reused after. */
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game directory: the one set with setGameDir, else the working directory (absolute). */
    public synchronized Path getGameDir() {
        return gameDir != null ? gameDir : Paths.get("").toAbsolutePath();
    }

    /** Sets the game directory (null restores the working directory). */
    public synchronized void setGameDir(Path gameDir) {
        this.gameDir = gameDir == null ? null : gameDir.toAbsolutePath();
    }

    /** getGameDir()/config (not created here). */
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    /** The mod with this id among the fabric.mod.json files on the classpath. */
    public Optional<ModContainer> getModContainer(String id) {
        for (JsonObject json : mods()) {
            if (id.equals(string(json, "id"))) {
                String version = string(json, "version");
                return Optional.of(new ModContainer(new ModMetadata(new Version(version != null ? version : ""))));
            }
        }
        return Optional.empty();
    }

    /**
     * One instance of each class listed under "entrypoints" -> key in every fabric.mod.json, in file
     * order, made with its no-argument constructor. The first call for a key creates them; later calls
     * return the same instances. Throws if a class is missing or is not a type.
     */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> made = entrypoints.get(key);
        if (made == null) {
            made = new ArrayList<>();
            for (JsonObject json : mods()) {
                JsonObject all = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : null;
                if (all == null || !all.has(key)) continue;
                for (JsonElement e : all.getAsJsonArray(key)) {
                    String className = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                    made.add(instantiate(className));
                }
            }
            entrypoints.put(key, made);
        }
        List<T> out = new ArrayList<>(made.size());
        for (Object o : made) {
            if (!type.isInstance(o)) {
                throw new IllegalStateException("entrypoint " + o.getClass().getName() + " for '" + key
                        + "' is not a " + type.getName());
            }
            out.add(type.cast(o));
        }
        return out;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create entrypoint " + className, ex);
        }
    }

    private synchronized List<JsonObject> mods() {
        if (modJsons == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                Enumeration<URL> urls = classLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(r).getAsJsonObject());
                    }
                }
            } catch (IOException ex) {
                throw new UncheckedIOException("cannot read fabric.mod.json", ex);
            }
            modJsons = found;
        }
        return modJsons;
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoader.class.getClassLoader();
    }

    private static String string(JsonObject json, String member) {
        JsonElement e = json.get(member);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
