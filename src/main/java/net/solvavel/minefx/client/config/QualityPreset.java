/*
 * Four fixed quality tiers, each bundling a particle scale, culling distance, subdivision count,
 * 3D-mesh switch and a cap on live effects. MineFxConfig stores one tier, and EffectManager reads
 * the distance and cap from it.
 */
package net.solvavel.minefx.client.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum QualityPreset {
    /**
     * Values rise from LOW to ULTRA in every column except the mesh switch, which only LOW turns
     * off.
     */
    LOW(0.5f, 48.0, 18, false, 24),
    MEDIUM(0.75f, 64.0, 28, true, 48),
    HIGH(1.0f, 96.0, 40, true, 64),
    ULTRA(1.5f, 128.0, 48, true, 128);

    private final float particleScale;
    private final double maxRenderDistance;
    private final int subdivisions;
    private final boolean enable3DMeshes;
    private final int maxActiveEffects;

    QualityPreset(float particleScale, double maxRenderDistance, int subdivisions, boolean enable3DMeshes, int maxActiveEffects) {
        this.particleScale = particleScale;
        this.maxRenderDistance = maxRenderDistance;
        this.subdivisions = subdivisions;
        this.enable3DMeshes = enable3DMeshes;
        this.maxActiveEffects = maxActiveEffects;
    }

    public float getParticleScale() {
        return particleScale;
    }

    public double getMaxRenderDistance() {
        return maxRenderDistance;
    }

    /**
     * Squared so callers can compare against squared distances without a square root; HIGH gives
     * 96 × 96 = 9216.
     */
    public double getMaxRenderDistanceSq() {
        return maxRenderDistance * maxRenderDistance;
    }

    public int getSubdivisions() {
        return subdivisions;
    }

    public boolean isEnable3DMeshes() {
        return enable3DMeshes;
    }

    public int getMaxActiveEffects() {
        return maxActiveEffects;
    }
}
