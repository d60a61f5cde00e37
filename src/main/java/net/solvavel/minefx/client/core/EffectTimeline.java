package net.solvavel.minefx.client.core;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Timeline segmenting. Helps map overall effect progress [0.0 to 1.0]
 * into sub-ranges with independent easing logic.
 */
@Environment(EnvType.CLIENT)
public final class EffectTimeline {

    private EffectTimeline() {}

    /**
     * Computes local progress between start and end bounds mapped by easing curves.
     *
     * @param t the total effect progress [0.0 to 1.0]
     * @param start start time stamp of this sub-phase [0.0 to 1.0]
     * @param end end time stamp of this sub-phase [0.0 to 1.0]
     * @param easing the easing function. If null, linear progress is returned.
     * @return float local progress [0.0 to 1.0] of this phase.
     */
    public static float subProgress(float t, float start, float end, Function<Float, Float> easing) {
        // Clamping outside the phase means easing only sees local t strictly between 0 and 1. When
        // start equals end the result is a step and nothing is divided by zero.
        if (t <= start) return 0.0f;
        if (t >= end) return 1.0f;
        
        // For example, t 0.5 with start 0.25 and end 0.75 gives 0.5.
        float localT = (t - start) / (end - start);
        return easing != null ? easing.apply(localT) : localT;
    }

    /**
     * Convenient default subProgress with linear mapping.
     */
    public static float subProgress(float t, float start, float end) {
        return subProgress(t, start, end, null);
    }

    /**
     * Checks if the current progress is inside a given timestamp range.
     *
     * @param t the total effect progress [0.0 to 1.0]
     * @param start start timestamp
     * @param end end timestamp
     * @return true if t is inside the timestamp range
     */
    public static boolean isActive(float t, float start, float end) {
        // Both ends are inclusive.
        return t >= start && t <= end;
    }

    /**
     * Envelope strength scaling helper. Rises and falls at fractions.
     *
     * @param t current time progress
     * @param fadeInEnd end progress of fade in
     * @param fadeOutStart start progress of fade out
     * @return envelope scale [0.0 to 1.0]
     */
    public static float envelope(float t, float fadeInEnd, float fadeOutStart) {
        // Zero at and beyond 0 and 1. It rises quadratically until fadeInEnd, holds at 1, then
        // falls after fadeOutStart. With (0.1, 0.8), t 0.9 gives easeInQuad(0.5). A fadeInEnd of 0
        // or a fadeOutStart of 1 disables that ramp.
        if (t <= 0.0f || t >= 1.0f) return 0.0f;
        if (t < fadeInEnd) {
            return Interpolation.easeOutQuad(t / fadeInEnd);
        } else if (t > fadeOutStart) {
            return Interpolation.easeInQuad((1.0f - t) / (1.0f - fadeOutStart));
        }
        return 1.0f;
    }
}
