package net.solvavel.minefx.client.core.timeline;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Represents a normalized time checkpoint in an animation track.
 * 
 * @param time Normalized time between [0, 1].
 * @param value Floating point value at this time.
 * @param easing Optional easing timing curve to apply from this keyframe up to the next one.
 */
@Environment(EnvType.CLIENT)
public record Keyframe(float time, float value, Function<Float, Float> easing) implements Comparable<Keyframe> {
    /**
     * A key without easing is interpolated linearly up to the next key.
     */
    public Keyframe(float time, float value) {
        this(time, value, null);
    }

    /**
     * Value and easing are ignored, so two keys at the same time compare equal and a stable sort
     * keeps them in insertion order.
     */
    @Override
    public int compareTo(Keyframe other) {
        return Float.compare(this.time, other.time);
    }
}
