/*
 * Connects EffectManager's rendering to the world render. init registers a callback on Fabric's
 * AFTER_ENTITIES event, so live effects draw after entities each frame. renderFrame lets other
 * code drive the same render into its own matrices and vertex consumers: it builds a fresh
 * class_11658 holding only the camera position and wraps it with the buffers in FrameContext.
 */
package net.solvavel.minefx.client.rendering;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11658;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.solvavel.minefx.client.core.EffectManager;

@Environment(EnvType.CLIENT)
public final class WorldEffectRenderer {

    private WorldEffectRenderer() {}

    /**
     * Each call adds another listener, so calling this twice would render every effect twice per
     * frame.
     */
    public static void init() {
        // Render effects after entity rendering.
        WorldRenderEvents.AFTER_ENTITIES.register(WorldEffectRenderer::onAfterEntities);
    }

    private static void onAfterEntities(WorldRenderContext context) {
        EffectManager.getInstance().render(context);
    }

    /**
     * Renders the live effects into the given pass, as the world render event does. EffectManager
     * reads the tick delta from the client itself.
     */
    public static void renderFrame(class_4587 matrices, class_4597 vertexConsumers, class_243 cameraPos, float tickDelta) {
        class_11658 worldState = new class_11658();
        // Only the camera position is filled in on the new world state; nothing else from a real
        // frame is copied over.
        worldState.field_63082.field_63078 = cameraPos;
        EffectManager.getInstance().render(new FrameContext(matrices, vertexConsumers, worldState));
    }

    @Environment(EnvType.CLIENT)
    private record FrameContext(class_4587 matrices, class_4597 consumers, class_11658 worldState)
            implements WorldRenderContext {}
}
