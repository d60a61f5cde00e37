/*
 * Exercises the EffectManager singleton both directly, with Probe effects, and through Host lines:
 * module toggles, the cap on active effects, distance culling, dropping an effect that throws
 * while rendering, clearing on disconnect, and matching output between the world render event and
 * the debug render hook.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.core.EffectContext;
import net.solvavel.minefx.client.core.EffectInstance;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.effects.totem.TotemEffect;

import org.junit.jupiter.api.Test;

class EffectManagerTest {
    /**
     * The manager is shared by every test, so each one calls Host.reset first to begin in a fresh
     * world.
     */
    private final EffectManager manager = EffectManager.getInstance();

    /** Counts its renders and cleanups; throws while rendering when told to. */
    static class Probe implements MineFXEffect {
        final boolean failing;
        int renders;
        boolean cleaned;

        Probe(boolean failing) {
            this.failing = failing;
        }

        @Override
        public void tick(EffectContext context, EffectInstance instance) {}

        @Override
        public void render(WorldRenderContext context, EffectInstance instance, float tickDelta) {
            renders++;
            if (failing) throw new IllegalStateException("probe failure");
        }

        @Override
        public boolean isFinished(EffectInstance instance) {
            // Never reporting finished means a probe is removed only by the manager's other rules,
            // such as the cap or a render failure.
            return false;
        }

        @Override
        public void cleanup(EffectInstance instance) {
            // The tests read this flag to see which probes the manager has removed.
            cleaned = true;
        }
    }

    @Test
    void aDisabledModuleSpawnsNothing() {
        Host.reset();
        MineFxConfig.getInstance().setEnableExplosions(false);
        assertEquals(0, Host.spawned("explosion 3 64 3 4"));
    }

    @Test
    void overTheCapTheOldestAreDropped() {
        class_310 client = Host.reset();
        // With LOW selected, 48 probes spawned over two ticks leave 24 active, every older probe
        // cleaned and no newer one, so the oldest are dropped first.
        MineFxConfig.getInstance().setPreset(QualityPreset.LOW);
        List<Probe> older = new ArrayList<>();
        List<Probe> newer = new ArrayList<>();
        for (List<Probe> batch : List.of(older, newer)) {
            for (int i = 0; i < 24; i++) {
                Probe probe = new Probe(false);
                batch.add(probe);
                // Every spawn returns an instance here, even past the cap; the excess shows up
                // only in the counts after the ticks.
                assertNotNull(manager.spawnEffect(probe, new class_243(2, 64, 2), 100));
            }
            client.tick();
        }
        assertEquals(24, manager.getActiveCount());
        assertTrue(older.stream().allMatch(p -> p.cleaned));
        assertTrue(newer.stream().noneMatch(p -> p.cleaned));
    }

    @Test
    void farEffectsAreCulledAndAFailingEffectIsDroppedWithoutBreakingTheFrame() {
        class_310 client = Host.reset();
        Probe near = new Probe(false);
        Probe far = new Probe(false);
        Probe failing = new Probe(true);
        manager.spawnEffect(failing, new class_243(2, 64, 2), 100);
        manager.spawnEffect(near, new class_243(2, 64, 2), 100);
        // This probe sits 200 blocks along x, well past the 96 m maximum distance the status
        // command shows for HIGH, and it is never rendered.
        manager.spawnEffect(far, new class_243(200, 64, 0), 100);
        client.tick();
        assertTrue(Host.run("frame").contains("frame:"));
        // During the frame line near renders twice, while failing renders once, throws, and is
        // cleaned up; the frame report is still printed.
        assertEquals(2, near.renders);
        assertEquals(0, far.renders);
        assertEquals(1, failing.renders);
        assertTrue(failing.cleaned);
        client.tick();
        // After the next tick two effects remain, near and far, so only the probe that threw has
        // left.
        assertEquals(2, manager.getActiveCount());
    }

    @Test
    void disconnectDropsEverything() {
        class_310 client = Host.reset();
        // These lines fill the manager with several kinds of effect and hide entity 5, so the
        // disconnect has every kind of state to drop.
        Host.run("entity 5 3 64 3", "status 5 35", "tick 6", "lightning 7 5 64 5", "frame", "explosion 3 64 3 4");
        assertTrue(TotemEffect.isEntityVanished(5));
        client.disconnect();
        assertEquals(0, manager.getActiveCount());
        // The disconnect also clears the vanish state TotemEffect keeps per entity, not just the
        // active effects.
        assertFalse(TotemEffect.isEntityVanished(5));
    }

    @Test
    void theDebugRenderHookDrawsWhatTheWorldRenderEventDraws() {
        class_310 client = Host.reset();
        Host.run("explosion 3 64 3 4", "lightning 7 5 64 5", "frame", "tick");
        Map<String, Integer> event = Host.drawWorldEvent();
        // The hook receives the same camera position the event reads, so both draw from one
        // viewpoint.
        class_243 camera = client.field_1773.method_19418().method_71156();
        class_4597.class_4598 debug = new class_4597.class_4598();
        client.field_1709.method_23099(new class_4587(), new class_4604(), debug,
                camera.field_1352, camera.field_1351, camera.field_1350);
        assertEquals(2, event.size());
        // The event drew two layers, and the hook must report the same vertex count for each
        // layer.
        assertEquals(event, debug.drawn);
    }
}
