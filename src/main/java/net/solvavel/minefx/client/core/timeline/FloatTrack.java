/*
 * Maps a normalized time to a scalar by finding the pair of sorted keyframes around the clamped
 * time and blending their values. The first keyframe's easing, if any, reshapes progress within
 * that segment, and the Builder sorts keyframes by time on build.
 */
package net.solvavel.minefx.client.core.timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.solvavel.minefx.client.core.Interpolation;

/**
 * An animation track of linear/eased floating point scalar values at varying interpolation frames.
 */
@Environment(EnvType.CLIENT)
public class FloatTrack {
    private final List<Keyframe> keyframes;

    private FloatTrack(List<Keyframe> keyframes) {
        this.keyframes = Collections.unmodifiableList(keyframes);
    }

    /**
     * Interpolates the scalar track value at normalized progress t.
     * 
     * @param rawT Raw normalized time [0, 1].
     * @return Interpolated scalar float value.
     */
    public float getValue(float rawT) {
        // With no keyframes the value is 0; with one, its value holds for every t.
        if (keyframes.isEmpty()) {
            return 0.0f;
        }
        if (keyframes.size() == 1) {
            return keyframes.get(0).value();
        }

        float t = Interpolation.clamp(rawT, 0f, 1f);

        // Before the first keyframe or after the last, the nearest end value is held rather than
        // extrapolated.
        if (t <= keyframes.get(0).time()) {
            return keyframes.get(0).value();
        }
        int lastIdx = keyframes.size() - 1;
        if (t >= keyframes.get(lastIdx).time()) {
            return keyframes.get(lastIdx).value();
        }

        // Search track intersection
        for (int i = 0; i < lastIdx; i++) {
            Keyframe k1 = keyframes.get(i);
            Keyframe k2 = keyframes.get(i + 1);
            if (t >= k1.time() && t <= k2.time()) {
                float dt = k2.time() - k1.time();
                // A near-zero gap between keyframes at equal times returns the earlier value
                // instead of dividing by it.
                if (dt <= 0.000001f) {
                    return k1.value();
                }
                // Example: keyframes at 0 and 0.5 with t = 0.25 give localT = 0.25 / 0.5 = 0.5
                // before easing.
                float localT = (t - k1.time()) / dt;

                // Apply easing curve if set
                float easedT = (k1.easing() != null) ? k1.easing().apply(localT) : localT;

                // Standard linear interpolation
                return Interpolation.lerp(k1.value(), k2.value(), easedT);
            }
        }
        // Fallback used only if the scan finds no enclosing segment.
        return keyframes.get(lastIdx).value();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Environment(EnvType.CLIENT)
    public static class Builder {
        private final List<Keyframe> list = new ArrayList<>();

        public Builder add(float time, float value) {
            return add(time, value, null);
        }

        public Builder add(float time, float value, Function<Float, Float> easing) {
            list.add(new Keyframe(time, value, easing));
            return this;
        }

        /**
         * The stable sort keeps keyframes that share a time in the order they were added.
         */
        public FloatTrack build() {
            Collections.sort(list);
            return new FloatTrack(list);
        }
    }
}
