/* Stand-in for Fabric Loader: reads the mods' fabric.mod.json files from the classpath, names their mixin configs and creates their entrypoints. */
package net.fabricmc.loader.api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            // Mods come only from fabric.mod.json files on the system classpath; Fabric Loader
            // also loads mod jars from the mods folder.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The working directory, or the directory named by the system property fabric.gameDir. */
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream()
                .filter(mod -> id.equals(mod.get("id").getAsString()))
                .findFirst()
                .map(mod -> new ModContainer(new ModMetadata(new Version(mod.get("version").getAsString()))));
    }

    /** Creates each class named under the key in the mods' "entrypoints". */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
            // Each entry must be a plain class name here; Fabric Loader also accepts objects with
            // a value and an adapter.
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }

    /** The mixin configs the mods name, as plain names or as objects with a "config" member. */
    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        return configs;
    }
}
