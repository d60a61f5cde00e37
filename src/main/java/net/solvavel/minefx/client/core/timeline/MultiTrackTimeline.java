package net.solvavel.minefx.client.core.timeline;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Compound track manager coordinating multiple named float and color animation tracks.
 * Supports decoupled animation of channels (like scale, alpha, pos offsets, colors) on one timeline.
 */
@Environment(EnvType.CLIENT)
public class MultiTrackTimeline {
    /**
     * Float and color tracks use separate maps, so one name can exist in both.
     */
    private final Map<String, FloatTrack> floatTracks = new HashMap<>();
    private final Map<String, ColorTrack> colorTracks = new HashMap<>();

    public MultiTrackTimeline addTrack(String name, FloatTrack track) {
        // Reusing a name replaces the earlier track.
        floatTracks.put(name, track);
        return this;
    }

    public MultiTrackTimeline addColorTrack(String name, ColorTrack track) {
        colorTracks.put(name, track);
        return this;
    }

    /**
     * Gets the float track interpolated value at time t, or the default if no such track exists.
     */
    public float getFloat(String name, float t, float defaultValue) {
        FloatTrack track = floatTracks.get(name);
        // The default applies only when no track has that name. An empty registered track returns
        // 0 instead.
        return track != null ? track.getValue(t) : defaultValue;
    }

    /**
     * Gets the color track RGBA value at time t, or the default if no such track exists.
     */
    public ColorTrack.ColorResult getColor(String name, float t, ColorTrack.ColorResult defaultColor) {
        ColorTrack track = colorTracks.get(name);
        // Likewise, an empty registered color track returns white rather than the default.
        return track != null ? track.getColor(t) : defaultColor;
    }
}
