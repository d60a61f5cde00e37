/*
 * Holds a list of RGBA stops sorted by time and returns the color at a normalized time by blending
 * the two stops on either side of it. The earlier stop's easing function, if set, reshapes
 * progress within each segment. Tracks are made through the Builder, which sorts the stops before
 * wrapping them, so getColor can assume ascending times.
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
 * An RGBA color animation track.
 * Interpolates separate red, green, blue, and alpha channels,
 * supporting arbitrarily timed color keyframe stops.
 */
@Environment(EnvType.CLIENT)
public class ColorTrack {
    /**
     * Stops compare by time alone, which is the order Builder.build sorts on; the easing shapes
     * the segment from this stop to the next and may be null for linear.
     */
    @Environment(EnvType.CLIENT)
    public record ColorKeyframe(float time, int r, int g, int b, int a, Function<Float, Float> easing) implements Comparable<ColorKeyframe> {
        @Override
        public int compareTo(ColorKeyframe other) {
            return Float.compare(this.time, other.time);
        }
    }

    private final List<ColorKeyframe> keyframes;

    private ColorTrack(List<ColorKeyframe> keyframes) {
        this.keyframes = Collections.unmodifiableList(keyframes);
    }

    @Environment(EnvType.CLIENT)
    public record ColorResult(int r, int g, int b, int a) {}

    /**
     * Gets the interpolated RGBA channels at time t.
     * 
     * @param rawT Raw normalized time [0, 1].
     * @return Interpolated RGBA color.
     */
    public ColorResult getColor(float rawT) {
        // An empty track yields opaque white, and a single stop is returned for every t without
        // any clamping.
        if (keyframes.isEmpty()) {
            return new ColorResult(255, 255, 255, 255);
        }
        if (keyframes.size() == 1) {
            ColorKeyframe k = keyframes.get(0);
            return new ColorResult(k.r(), k.g(), k.b(), k.a());
        }

        // Clamping first means times outside 0..1, and times before the first or after the last
        // stop, hold the end colors.
        float t = Interpolation.clamp(rawT, 0f, 1f);

        if (t <= keyframes.get(0).time()) {
            ColorKeyframe k = keyframes.get(0);
            return new ColorResult(k.r(), k.g(), k.b(), k.a());
        }
        int lastIdx = keyframes.size() - 1;
        if (t >= keyframes.get(lastIdx).time()) {
            ColorKeyframe k = keyframes.get(lastIdx);
            return new ColorResult(k.r(), k.g(), k.b(), k.a());
        }

        // Search track intersection
        for (int i = 0; i < lastIdx; i++) {
            ColorKeyframe k1 = keyframes.get(i);
            ColorKeyframe k2 = keyframes.get(i + 1);
            // Segments are scanned in order, so a t that sits exactly on a shared boundary matches
            // the earlier segment with localT 1.
            if (t >= k1.time() && t <= k2.time()) {
                float dt = k2.time() - k1.time();
                // Two stops at nearly the same time form a zero-width segment; returning k1 avoids
                // dividing by that width.
                if (dt <= 0.000001f) {
                    return new ColorResult(k1.r(), k1.g(), k1.b(), k1.a());
                }
                // Example: stops at 0.2 and 0.6 with t = 0.3 give localT = 0.1 / 0.4 = 0.25, which
                // the easing may then remap.
                float localT = (t - k1.time()) / dt;

                // Apply eased curve mapping if configured
                float easedT = (k1.easing() != null) ? k1.easing().apply(localT) : localT;

                // Each channel is blended on its own and cast to int, which drops any fractional
                // part.
                int r = (int) Interpolation.lerp(k1.r(), k2.r(), easedT);
                int g = (int) Interpolation.lerp(k1.g(), k2.g(), easedT);
                int b = (int) Interpolation.lerp(k1.b(), k2.b(), easedT);
                int a = (int) Interpolation.lerp(k1.a(), k2.a(), easedT);

                return new ColorResult(r, g, b, a);
            }
        }

        ColorKeyframe k = keyframes.get(lastIdx);
        return new ColorResult(k.r(), k.g(), k.b(), k.a());
    }

    public static Builder builder() {
        return new Builder();
    }

    @Environment(EnvType.CLIENT)
    public static class Builder {
        private final List<ColorKeyframe> list = new ArrayList<>();

        public Builder add(float time, int r, int g, int b, int a) {
            return add(time, r, g, b, a, null);
        }

        public Builder add(float time, int r, int g, int b, int a, Function<Float, Float> easing) {
            list.add(new ColorKeyframe(time, r, g, b, a, easing));
            return this;
        }

        /**
         * Collections.sort is stable, so stops added with equal times keep their insertion order.
         */
        public ColorTrack build() {
            Collections.sort(list);
            return new ColorTrack(list);
        }
    }
}
