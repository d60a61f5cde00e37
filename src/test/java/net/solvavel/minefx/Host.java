package net.solvavel.minefx;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11658;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.core.PerformanceGovernor;

/** Boots the stand-in client once (config in a temporary game directory) and runs session lines. */
final class Host {
    static final Path GAME_DIR;
    /** config/minefx.json as the entrypoint left it, or null when it wrote none. */
    static final String CONFIG_AT_START;
    static final class_310 CLIENT;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("minefx");
            System.setProperty("fabric.gameDir", GAME_DIR.toString());
            CLIENT = new class_310();
            Path config = MineFxConfig.getConfigFile();
            CONFIG_AT_START = Files.exists(config) ? Files.readString(config) : null;
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    /** A fresh world, no screen, the default config and an optimal governor. */
    static class_310 reset() {
        if (CLIENT.field_1687 != null) CLIENT.disconnect();
        CLIENT.method_1507(null);
        MineFxConfig config = MineFxConfig.getInstance();
        config.setPreset(QualityPreset.HIGH);
        config.setEnableLightning(true);
        config.setEnableExplosions(true);
        config.setEnableTotem(true);
        config.setEnableImpacts(true);
        config.setEnableBlenderMeshes(true);
        config.setEnableGovernor(true);
        frames(10.0f);
        CLIENT.joinWorld();
        return CLIENT;
    }

    /** Fills the governor's window with frames of the given length. */
    static void frames(float frameTimeMs) {
        for (int i = 0; i < 30; i++) PerformanceGovernor.getInstance().recordFrame(frameTimeMs);
    }

    /** Runs the lines and returns what they printed. */
    static String run(String... lines) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        CLIENT.out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        try {
            for (String line : lines) CLIENT.runLine(line);
        } finally {
            CLIENT.out = System.out;
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Fires the world render event from the camera alone and returns the vertices drawn, by layer. */
    static Map<String, Integer> drawWorldEvent() {
        class_4597.class_4598 consumers = new class_4597.class_4598();
        drawWorldEvent(consumers);
        consumers.method_22993();
        return consumers.drawn;
    }

    /** Fires the world render event from the camera alone into the given consumers. */
    static void drawWorldEvent(class_4597 consumers) {
        class_11658 worldState = new class_11658();
        worldState.field_63082.field_63078 = CLIENT.field_1773.method_19418().method_71156();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new class_310.RenderContext(new class_4587(), consumers, worldState));
    }

    /** How many effects the lines spawned. */
    static int spawned(String... lines) {
        int before = EffectManager.getInstance().getActiveCount();
        run(lines);
        return EffectManager.getInstance().getActiveCount() - before;
    }
}
