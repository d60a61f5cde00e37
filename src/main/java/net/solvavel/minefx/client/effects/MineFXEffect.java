/*
 * Declares the hooks a client-only effect implements: a per-tick update, a per-frame render that
 * gets the world render context and partial tick, and a completion check, each acting on the
 * effect's instance. Init and cleanup default to doing nothing.
 */
package net.solvavel.minefx.client.effects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.solvavel.minefx.client.core.EffectContext;
import net.solvavel.minefx.client.core.EffectInstance;

@Environment(EnvType.CLIENT)

public interface MineFXEffect {

    default void init(EffectContext context, EffectInstance instance) {
        // Optional initialization hook.
    }

    void tick(EffectContext context, EffectInstance instance);

    void render(WorldRenderContext context, EffectInstance instance, float tickDelta);

    boolean isFinished(EffectInstance instance);

    default void cleanup(EffectInstance instance) {
        // Optional cleanup hook.
    }
}
