/*
 * Drives the /minefx chat commands through Host.run and checks both the printed replies and the
 * singletons they change: clearing effects, the status report, reloading the config file, and
 * setting a preset with and without an argument.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.core.EffectManager;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void clearStatusReloadAndPreset() throws Exception {
        Host.reset();
        // Two explosion lines spawn two effects first, so the clear reply reports a count of 2.
        assertTrue(Host.run("explosion 3 64 3 4", "explosion 9 64 9 4", "/minefx clear")
                .contains("MineFX: Cleared 2 active effect(s)."));
        assertEquals(0, EffectManager.getInstance().getActiveCount());

        String status = Host.run("/minefx config status");
        // These values come from Host.reset, which selects HIGH and fills the governor with 10 ms
        // frames.
        assertTrue(status.contains("Preset: HIGH | Max Distance: 96m | Max Effects: 64"));
        assertTrue(status.contains("Governor: Enabled [Optimal (>60 FPS)]"));
        assertTrue(status.contains("Active Instances: 0 / 64"));

        // The file is written before the reload, and the preset then reads LOW, so reload takes
        // its values from disk and not from memory.
        Files.writeString(MineFxConfig.getConfigFile(), "{\"preset\":\"LOW\"}");
        assertTrue(Host.run("/minefx config reload").contains("Configuration reloaded from disk."));
        assertEquals(QualityPreset.LOW, MineFxConfig.getInstance().getPreset());

        assertTrue(Host.run("/minefx preset ultra").contains("Quality preset updated to ULTRA"));
        assertEquals(QualityPreset.ULTRA, MineFxConfig.getInstance().getPreset());

        // A preset command with no argument gives an error and leaves ULTRA from the previous step
        // in place.
        assertTrue(Host.run("/minefx preset").contains("chat error: Incomplete command"));
        assertEquals(QualityPreset.ULTRA, MineFxConfig.getInstance().getPreset());
    }
}
