/*
 * Holds the per-spawn state of one effect: its position, tick age, seeded random source and done
 * flag. The shared MineFXEffect does the work and receives this instance on each call, so one
 * effect object can drive many instances. The expected order is init, then tick and render
 * repeatedly until finished, then cleanup once.
 */
package net.solvavel.minefx.client.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.solvavel.minefx.client.effects.MineFXEffect;

@Environment(EnvType.CLIENT)
public class EffectInstance {
    private final MineFXEffect effect;
    private class_243 position;
    private int age;
    private final int maxLifetime;
    private final EffectSeed seed;
    private boolean finished;

    public EffectInstance(MineFXEffect effect, class_243 position, int maxLifetime, long seedValue) {
        this.effect = effect;
        this.position = position;
        // Lifetime is clamped to at least 1, so getProgress never divides by zero.
        this.maxLifetime = Math.max(1, maxLifetime);
        this.seed = new EffectSeed(seedValue);
        this.age = 0;
        this.finished = false;
    }

    public void init(EffectContext context) {
        effect.init(context, this);
    }

    public void tick(EffectContext context) {
        if (finished) return;
        effect.tick(context, this);
        age++;
        // Age is counted after the effect's tick, so with maxLifetime 20 the effect sees ages 0 to
        // 19 and finishes on the 20th call; isFinished can end it earlier.
        if (age >= maxLifetime || effect.isFinished(this)) {
            finished = true;
        }
    }

    public void render(WorldRenderContext context, float tickDelta) {
        if (finished) return;
        effect.render(context, this, tickDelta);
    }

    public void cleanup() {
        effect.cleanup(this);
    }

    public float getProgress(float tickDelta) {
        float currentAge = age + tickDelta;
        // Adds tickDelta to age for smooth frames, then clamps; age 10, delta 0.5 and lifetime 20
        // give 0.525.
        return Interpolation.clamp(currentAge / maxLifetime, 0.0f, 1.0f);
    }

    public MineFXEffect getEffect() {
        return effect;
    }

    public class_243 getPosition() {
        return position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }

    public int getAge() {
        return age;
    }

    public int getMaxLifetime() {
        return maxLifetime;
    }

    public EffectSeed getSeed() {
        return seed;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
