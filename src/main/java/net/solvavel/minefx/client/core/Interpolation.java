package net.solvavel.minefx.client.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Scalar helpers for the timelines and effects. The easings map local progress 0..1 onto 0..1 and
 * fit Function<Float, Float> as method references.
 */
@Environment(EnvType.CLIENT)
public final class Interpolation {

    private Interpolation() {}

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

    public static float easeInQuad(float t) {
        return t * t;
    }

    public static float easeOutQuad(float t) {
        return 1.0f - (1.0f - t) * (1.0f - t);
    }

    public static float easeInOutQuad(float t) {
        return t < 0.5f ? 2.0f * t * t : 1.0f - (-2.0f * t + 2.0f) * (-2.0f * t + 2.0f) / 2.0f;
    }

    public static float easeOutCubic(float t) {
        float inverse = 1.0f - t;
        return 1.0f - inverse * inverse * inverse;
    }
}
