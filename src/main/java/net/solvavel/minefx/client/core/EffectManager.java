/*
 * Single registry that owns every live effect and moves it through spawn, tick, render and
 * cleanup. spawnEffect filters by config switches and rate limits, then only queues the instance.
 * tick drains that queue on world ticks, initialises the new instances, advances all of them and
 * removes finished ones. render culls by distance and the performance governor before drawing.
 * activeEffects is only touched inside synchronized blocks, while pendingSpawns and
 * recentExplosions are concurrent collections used without the lock.
 */
package net.solvavel.minefx.client.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.solvavel.minefx.MineFx;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.effects.explosion.ExplosionEffect;
import net.solvavel.minefx.client.effects.impact.ImpactEffect;
import net.solvavel.minefx.client.effects.lightning.LightningEffect;
import net.solvavel.minefx.client.effects.totem.TotemEffect;

@Environment(EnvType.CLIENT)
public class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();

    private final List<EffectInstance> activeEffects = new ArrayList<>();
    /**
     * Spawns wait here until the next tick, so init always runs with a tick context and never
     * during iteration over activeEffects.
     */
    private final ConcurrentLinkedQueue<EffectInstance> pendingSpawns = new ConcurrentLinkedQueue<>();
    /**
     * Timestamps of accepted explosions, used only to throttle bursts in spawnEffect.
     */
    private final ConcurrentLinkedDeque<RecentExplosion> recentExplosions = new ConcurrentLinkedDeque<>();

    private long lastFrameNanos = System.nanoTime();

    private EffectManager() {}

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public EffectInstance spawnEffect(MineFXEffect effect, class_243 position, int maxLifetime, long seed) {
        // A null result means the spawn was rejected, either here or by any check below.
        if (effect == null || position == null) return null;

        MineFxConfig config = MineFxConfig.getInstance();
        if (effect instanceof LightningEffect && !config.isEnableLightning()) return null;
        if (effect instanceof ExplosionEffect && !config.isEnableExplosions()) return null;
        if (effect instanceof TotemEffect && !config.isEnableTotem()) return null;
        if (effect instanceof ImpactEffect && !config.isEnableImpacts()) return null;

        if (effect instanceof ExplosionEffect) {
            long now = System.currentTimeMillis();
            // Clean up old explosions older than 400ms
            recentExplosions.removeIf(e -> now - e.timestampMs() > 400);
            // Count explosions within 2 blocks (squared distance below 4)
            long nearbyCount = recentExplosions.stream().filter(e -> e.pos().method_1025(position) < 4.0).count();
            // At most three explosions within a method_1025 value of 4.0 are accepted per 400 ms
            // window. A fourth at the same spot 100 ms later is dropped, and another is allowed
            // once the first ages out.
            if (nearbyCount >= 3) {
                return null; // Drop this explosion effect
            }
            // This is recorded before the cap check below, so an explosion that the cap then
            // rejects still counts toward this window.
            recentExplosions.add(new RecentExplosion(position, now));
        }

        // Dynamic cap limit retrieved from config
        int maxCap = config.getPreset().getMaxActiveEffects();
        // The cap counts only queued spawns, not active ones; overflow of the active list is
        // handled in tick by dropping the oldest.
        if (pendingSpawns.size() >= maxCap) {
            return null;
        }

        EffectInstance instance = new EffectInstance(effect, position, maxLifetime, seed);
        pendingSpawns.add(instance);
        return instance;
    }

    public EffectInstance spawnEffect(MineFXEffect effect, class_243 position, int maxLifetime) {
        return spawnEffect(effect, position, maxLifetime, ThreadLocalRandom.current().nextLong());
    }

    public void tick(class_310 client, class_638 world) {
        EffectContext context = EffectContext.ofTick(client, world);
        int maxCap = MineFxConfig.getInstance().getPreset().getMaxActiveEffects();

        synchronized (activeEffects) {
            // Transfer pending spawns and initialise
            EffectInstance pending;
            while ((pending = pendingSpawns.poll()) != null) {
                pending.init(context);
                activeEffects.add(pending);
            }

            // Update all active effects
            for (int i = activeEffects.size() - 1; i >= 0; i--) {
                EffectInstance instance = activeEffects.get(i);
                // One that failed to render was cleaned up then and is only removed here.
                boolean cleanedUp = instance.isFinished();
                instance.tick(context);
                if (instance.isFinished()) {
                    if (!cleanedUp) instance.cleanup();
                    activeEffects.remove(i);
                }
            }
            
            // Safety cap enforced from dynamic config limit
            while (activeEffects.size() > maxCap) {
                EffectInstance oldest = activeEffects.remove(0);
                oldest.cleanup();
            }
        }
    }

    public void render(WorldRenderContext renderContext) {
        long now = System.nanoTime();
        // Elapsed wall time since the previous render call, in milliseconds, fed to the governor
        // before any culling.
        float frameDurationMs = (now - lastFrameNanos) / 1_000_000.0f;
        lastFrameNanos = now;

        PerformanceGovernor governor = PerformanceGovernor.getInstance();
        governor.recordFrame(frameDurationMs);

        class_243 cameraPos = (renderContext.worldState() != null && renderContext.worldState().field_63082 != null)
                ? renderContext.worldState().field_63082.field_63078
                : class_243.field_1353;
        float tickDelta = class_310.method_1551().method_61966().method_60637(true);

        // Distance culling
        double maxDistSq = MineFxConfig.getInstance().getPreset().getMaxRenderDistanceSq();

        synchronized (activeEffects) {
            if (activeEffects.isEmpty()) return;

            // Counted before the loop, including finished entries, and passed to the governor as
            // the load figure.
            int totalActive = activeEffects.size();
            for (int i = 0; i < activeEffects.size(); i++) {
                EffectInstance instance = activeEffects.get(i);
                if (instance.isFinished()) {
                    continue;
                }

                double distSq = instance.getPosition().method_1025(cameraPos);
                // With HIGH, maxDistSq is 9216, so a distSq of 10000 is culled.
                if (distSq > maxDistSq) {
                    continue; // Cull due to distance
                }

                // Apply Performance Governor shedding rules
                if (governor.shouldShedEffect(distSq, totalActive)) {
                    continue; // Dropped due to load/distance prioritization
                }

                // A throwing effect is cleaned up and marked finished here, so it stops rendering
                // at once and tick removes it without a second cleanup.
                try {
                    instance.render(renderContext, tickDelta);
                } catch (Throwable t) {
                    MineFx.LOGGER.error("Error rendering MineFX effect: {}", instance.getEffect().getClass().getSimpleName(), t);
                    try {
                        instance.cleanup();
                    } catch (Throwable ignored) {}
                    instance.setFinished(true);
                }
            }
        }
    }

    public void clear() {
        // The queues are cleared first, so a spawn queued before this call is never initialised or
        // cleaned up.
        pendingSpawns.clear();
        recentExplosions.clear();
        TotemEffect.clearVanishedEntities();
        synchronized (activeEffects) {
            for (EffectInstance instance : activeEffects) {
                try {
                    // A finished one here failed to render and was cleaned up then.
                    if (!instance.isFinished()) instance.cleanup();
                } catch (Throwable t) {
                    MineFx.LOGGER.error("Error cleaning up MineFX effect during clear", t);
                }
            }
            activeEffects.clear();
        }
    }

    public int getActiveCount() {
        synchronized (activeEffects) {
            // Includes queued spawns that tick has not yet initialised.
            return activeEffects.size() + pendingSpawns.size();
        }
    }

    @Environment(EnvType.CLIENT)
    private record RecentExplosion(class_243 pos, long timestampMs) {}
}
