package net.solvavel.minefx.client.rendering;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.solvavel.minefx.client.core.EffectManager;

@Environment(EnvType.CLIENT)
public final class WorldEffectRenderer {

    private WorldEffectRenderer() {}

    /**
     * Call once; each call registers another listener, and effects would render again per frame
     * for each.
     */
    public static void init() {
        // Render effects after entity rendering.
        WorldRenderEvents.AFTER_ENTITIES.register(WorldEffectRenderer::onAfterEntities);
    }

    private static void onAfterEntities(WorldRenderContext context) {
        EffectManager.getInstance().render(context);
    }
}
