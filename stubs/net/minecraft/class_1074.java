// Stand-in for Minecraft's I18n (intermediary class_1074): en_us translations read from assets/{aspenclient,minecraft}/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class class_1074 {
    private static final String[] FILES = {
        "assets/minecraft/lang/en_us.json",
        "assets/aspenclient/lang/en_us.json",
    };

    private static Map<String, String> table;

    /** translate(key, args): the translation with %s / %1$s filled in; a missing key gives the key itself. */
    public static String method_4662(String key, Object... args) {
        String pattern = table().get(key);
        return pattern == null ? key : format(pattern, args);
    }

    /** hasTranslation(key). */
    public static boolean method_4663(String key) {
        return table().containsKey(key);
    }

    /**
     * The loaded key-to-text map, loaded on first use. It is mutable, so a test can add or
     * replace entries.
     */
    public static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> map = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = class_1074.class.getClassLoader();
            }
            for (String file : FILES) {
                try {
                    Enumeration<URL> urls = loader.getResources(file);
                    while (urls.hasMoreElements()) {
                        load(urls.nextElement(), map);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("could not read " + file, e);
                }
            }
            table = map;
        }
        return table;
    }

    private static void load(URL url, Map<String, String> into) throws IOException {
        try (InputStream in = url.openStream();
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    /**
     * Fills {@code %s} (next argument), {@code %N$s} (argument N, from 1) and {@code %%} in
     * {@code pattern}. A text argument gives its resolved string; a placeholder with no matching
     * argument is left as written.
     */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder(pattern.length());
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            if (d == 's') {
                if (args != null && next < args.length) {
                    out.append(argString(args[next++]));
                } else {
                    out.append("%s");
                }
                i += 2;
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                if (args != null && index >= 0 && index < args.length) {
                    out.append(argString(args[index]));
                } else {
                    out.append(pattern, i, j + 2);
                }
                i = j + 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }
}
