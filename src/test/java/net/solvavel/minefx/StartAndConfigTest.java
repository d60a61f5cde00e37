/*
 * Checks what the entrypoint does at start and how MineFxConfig persists. On the start side it
 * covers the default file written at boot, the key binding, the lightning renderer and the status
 * command; on the config side, saving on each setter and how load treats unknown presets and empty
 * files.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.solvavel.minefx.client.MineFxClient;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.rendering.MineFXLightningEntityRenderer;

import org.junit.jupiter.api.Test;

class StartAndConfigTest {

    @Test
    void entrypointWritesDefaultConfigAndRegistersKeyCommandsAndLightningRenderer() {
        Host.reset();
        // Host read the file once at boot, before any test could change it, so these are the
        // entrypoint's own defaults.
        JsonObject config = JsonParser.parseString(Host.CONFIG_AT_START).getAsJsonObject();
        assertEquals("HIGH", config.get("preset").getAsString());
        for (String key : List.of("enableLightning", "enableExplosions", "enableTotem", "enableImpacts",
                "enableBlenderMeshes", "enableGovernor")) {
            assertTrue(config.get(key).getAsBoolean(), key);
        }
        assertNotNull(MineFxClient.openGuiKey);
        assertInstanceOf(MineFXLightningEntityRenderer.class,
                EntityRendererRegistry.getFactory(class_1299.field_6112).method_32166(new class_5617.class_5618()));
        assertTrue(Host.run("/minefx config").contains("=== MineFX System Status ==="));
    }

    @Test
    void settersAreSavedAndLoadKeepsValuesForUnknownPresetsAndEmptyFiles() throws Exception {
        Host.reset();
        MineFxConfig config = MineFxConfig.getInstance();
        Path file = MineFxConfig.getConfigFile();
        config.setPreset(QualityPreset.LOW);
        config.setEnableTotem(false);
        // No save call comes before this read, so each setter writes the file itself.
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("LOW", saved.get("preset").getAsString());
        assertFalse(saved.get("enableTotem").getAsBoolean());

        Files.writeString(file, "{\"preset\":\"ULTRA\",\"enableTotem\":true}");
        config.load();
        assertEquals(QualityPreset.ULTRA, config.getPreset());
        assertTrue(config.isEnableTotem());

        Files.writeString(file, "{\"preset\":\"EXTREME\",\"enableImpacts\":false}");
        config.load();
        // An unknown preset name leaves ULTRA from the previous load, while other keys in the same
        // file still apply.
        assertEquals(QualityPreset.ULTRA, config.getPreset());
        assertFalse(config.isEnableImpacts());

        Files.writeString(file, "");
        config.load();
        // An empty file changes nothing: the preset and the impacts flag keep their previous
        // values.
        assertEquals(QualityPreset.ULTRA, config.getPreset());
        assertFalse(config.isEnableImpacts());
    }
}
