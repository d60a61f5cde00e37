/*
 * Process-wide client settings backed by a pretty-printed JSON file in the loader's config
 * directory. load reads the file at startup and fills only the keys that are present, leaving
 * defaults for the rest; a missing file is written out with defaults instead. Every setter updates
 * its field and immediately rewrites the whole file, so the file mirrors the in-memory state
 * unless the write fails. Read and write errors are logged and swallowed, so callers see no
 * exception.
 */
package net.solvavel.minefx.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class MineFxConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("MineFX-Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Eagerly created single instance; the private constructor keeps every caller on the same
     * settings object.
     */
    private static final MineFxConfig INSTANCE = new MineFxConfig();

    // Configuration fields with defaults
    private QualityPreset preset = QualityPreset.HIGH;
    private boolean enableLightning = true;
    private boolean enableExplosions = true;
    private boolean enableTotem = true;
    private boolean enableImpacts = true;
    private boolean enableBlenderMeshes = true;
    private boolean enableGovernor = true;

    private MineFxConfig() {
    }

    public static MineFxConfig getInstance() {
        return INSTANCE;
    }

    public static Path getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("minefx.json");
    }

    public void load() {
        Path path = getConfigFile();
        if (!Files.exists(path)) {
            // Writing defaults here means a fresh install gets a file listing every field, and
            // load returns without reading it.
            save(); // Create a default config file if missing
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            if (obj != null) {
                if (obj.has("preset")) {
                    // A preset that fails to parse, or parses to null, is ignored and the previous
                    // preset stays, without aborting the remaining keys.
                    try {
                        QualityPreset p = GSON.fromJson(obj.get("preset"), QualityPreset.class);
                        if (p != null) {
                            this.preset = p;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The boolean keys are not guarded like preset: a value getAsBoolean cannot read,
                // such as an object, throws to the outer catch, so keys after it keep their
                // previous values and the error is logged.
                if (obj.has("enableLightning")) this.enableLightning = obj.get("enableLightning").getAsBoolean();
                if (obj.has("enableExplosions")) this.enableExplosions = obj.get("enableExplosions").getAsBoolean();
                if (obj.has("enableTotem")) this.enableTotem = obj.get("enableTotem").getAsBoolean();
                if (obj.has("enableImpacts")) this.enableImpacts = obj.get("enableImpacts").getAsBoolean();
                if (obj.has("enableBlenderMeshes")) this.enableBlenderMeshes = obj.get("enableBlenderMeshes").getAsBoolean();
                if (obj.has("enableGovernor")) this.enableGovernor = obj.get("enableGovernor").getAsBoolean();
            }
            LOGGER.info("MineFX: Loaded configuration from {} (Preset: {})", path, preset);
        } catch (Exception e) {
            LOGGER.error("MineFX: Failed to load config from {}", path, e);
        }
    }

    public void save() {
        Path path = getConfigFile();
        try {
            // Creates the config directory if needed, so newBufferedWriter does not fail on a
            // missing parent.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                // Gson serialises this object's instance fields by reflection and skips statics,
                // so the file holds preset and the six flags under their field names, which load
                // reads back.
                GSON.toJson(this, writer);
            }
        } catch (Exception e) {
            LOGGER.error("MineFX: Failed to save config to {}", path, e);
        }
    }

    public QualityPreset getPreset() {
        return preset;
    }

    public void setPreset(QualityPreset preset) {
        // Null falls back to HIGH; together with load accepting only non-null presets, this means
        // getPreset never returns null.
        this.preset = preset != null ? preset : QualityPreset.HIGH;
        save();
    }

    public boolean isEnableLightning() {
        return enableLightning;
    }

    public void setEnableLightning(boolean enableLightning) {
        this.enableLightning = enableLightning;
        save();
    }

    public boolean isEnableExplosions() {
        return enableExplosions;
    }

    public void setEnableExplosions(boolean enableExplosions) {
        this.enableExplosions = enableExplosions;
        save();
    }

    public boolean isEnableTotem() {
        return enableTotem;
    }

    public void setEnableTotem(boolean enableTotem) {
        this.enableTotem = enableTotem;
        save();
    }

    public boolean isEnableImpacts() {
        return enableImpacts;
    }

    public void setEnableImpacts(boolean enableImpacts) {
        this.enableImpacts = enableImpacts;
        save();
    }

    public boolean isEnableBlenderMeshes() {
        return enableBlenderMeshes;
    }

    public void setEnableBlenderMeshes(boolean enableBlenderMeshes) {
        this.enableBlenderMeshes = enableBlenderMeshes;
        save();
    }

    public boolean isEnableGovernor() {
        return enableGovernor;
    }

    public void setEnableGovernor(boolean enableGovernor) {
        this.enableGovernor = enableGovernor;
        save();
    }
}
