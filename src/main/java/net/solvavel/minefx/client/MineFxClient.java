/*
 * Client entry point that wires the effect runtime into the game's lifecycle. It loads the saved
 * config first, so later lookups see stored values, then registers a key binding, the world effect
 * renderer, a renderer for class_1299.field_6112 and the debug commands. After setup, control
 * flows through three callbacks. Each world tick advances EffectManager, and each client tick
 * checks the key to open MineFxScreen. Disconnect clears the manager plus the lightning and totem
 * bookkeeping, so nothing carries into the next world.
 */
package net.solvavel.minefx.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.solvavel.minefx.MineFx;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.debug.MineFxCommand;
import net.solvavel.minefx.client.effects.totem.TotemEffect;
import net.solvavel.minefx.client.gui.MineFxScreen;
import net.solvavel.minefx.client.rendering.MineFXLightningEntityRenderer;
import net.solvavel.minefx.client.rendering.WorldEffectRenderer;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MineFxClient implements ClientModInitializer {
    /**
     * Set by onInitializeClient and read by the end-client-tick callback; it is null until
     * initialisation runs.
     */
    public static class_304 openGuiKey;

    @Override
    public void onInitializeClient() {
        MineFx.LOGGER.info("Initializing MineFX client visual effects runtime...");

        // Load saved configuration from file
        MineFxConfig.getInstance().load();

        // Register keybindings
        openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.minefx.open_gui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                class_304.class_11900.field_62556
        ));

        // Initialize world effect renderer
        WorldEffectRenderer.init();

        // Register custom lightning entity renderer
        EntityRendererRegistry.register(class_1299.field_6112, MineFXLightningEntityRenderer::new);

        // Global world tick event: updates effects
        ClientTickEvents.END_WORLD_TICK.register((world) -> {
            class_310 client = class_310.method_1551();
            // Effects are skipped while method_1493 returns true, so their age and lifetime do not
            // advance during those ticks.
            if (client != null && !client.method_1493()) {
                // Update all client-side cinematic effects
                EffectManager.getInstance().tick(client, world);
            }
        });

        // Registered client end-tick for keybindings
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop runs until method_1436 returns false, and each true result opens a
            // MineFxScreen only when field_1755 is null.
            while (openGuiKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new MineFxScreen());
                }
            }
        });

        // Clean up active effects when leaving/disconnecting from worlds
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            EffectManager.getInstance().clear();
            MineFXLightningEntityRenderer.clearProcessedEntities(); // clear processed lightning dedup IDs
            TotemEffect.clearVanishedEntities();
        });

        // Register client commands for debugging
        MineFxCommand.init();

        MineFx.LOGGER.info("MineFX initialized successfully with cinematic lightning.");
    }
}
