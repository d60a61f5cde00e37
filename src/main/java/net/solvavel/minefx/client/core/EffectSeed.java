/*
 * Wraps a class_5819 created from a given seed, keeps that seed for getInitialSeed and offers
 * range helpers over it. fork draws a new seed from the current stream to start a separate source.
 */
package net.solvavel.minefx.client.core;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public class EffectSeed {
    private final long initialSeed;
    private final class_5819 random;

    public EffectSeed(long seed) {
        this.initialSeed = seed;
        this.random = class_5819.method_43049(seed);
    }

    public static EffectSeed random() {
        return new EffectSeed(ThreadLocalRandom.current().nextLong());
    }

    public long getInitialSeed() {
        return initialSeed;
    }

    public float nextFloat() {
        return random.method_43057();
    }

    public float nextFloat(float min, float max) {
        // Scales method_43057 into the range: with min 2, max 6 and a draw of 0.25, the result is
        // 3.
        return min + random.method_43057() * (max - min);
    }

    public int nextInt(int bound) {
        return random.method_43048(bound);
    }

    public int nextInt(int min, int max) {
        // Passes max - min + 1 as the bound, so nextInt(2, 5) calls method_43048(4) and adds 2.
        return min + random.method_43048(max - min + 1);
    }

    public double nextDouble() {
        return random.method_43058();
    }

    public double nextGaussian() {
        return random.method_43059();
    }

    public boolean nextBoolean() {
        return random.method_43056();
    }

    public EffectSeed fork() {
        return new EffectSeed(random.method_43055());
    }
}
