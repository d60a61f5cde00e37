/*
 * Unit-tests the rendering toolkit without a world: float and colour tracks, the multi-track
 * timeline, the sub-progress and envelope helpers, the easings, seeded random numbers and forks,
 * jagged lines, two-sided quads, camera-facing bands and splines.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.core.EffectSeed;
import net.solvavel.minefx.client.core.EffectTimeline;
import net.solvavel.minefx.client.core.Interpolation;
import net.solvavel.minefx.client.core.timeline.ColorTrack;
import net.solvavel.minefx.client.core.timeline.FloatTrack;
import net.solvavel.minefx.client.core.timeline.MultiTrackTimeline;
import net.solvavel.minefx.client.geometry.CameraFacingBand;
import net.solvavel.minefx.client.geometry.JaggedLineGeometry;
import net.solvavel.minefx.client.geometry.SplineGeometry;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class ToolkitTest {

    @Test
    void tracksSortInterpolateEaseAndClamp() {
        // The keys are added out of order and get sorted, so 0.2 comes first, and its ease shapes
        // the segment that runs from 0.2 to 0.6.
        FloatTrack track = FloatTrack.builder().add(0.6f, 10.0f).add(0.2f, 0.0f, Interpolation::easeInQuad).build();
        assertEquals(0.0f, track.getValue(-1.0f));
        assertEquals(10.0f, track.getValue(2.0f));
        // At 0.3 the local progress is (0.3 − 0.2) / (0.6 − 0.2) = 0.25, easeInQuad makes that
        // 0.0625, and the value is 10 × 0.0625; beyond either end the values clamp to 0 and 10.
        assertEquals(10.0f * 0.0625f, track.getValue(0.3f), 1.0e-5f);

        ColorTrack colors = ColorTrack.builder().add(0.0f, 0, 0, 0, 255).add(1.0f, 255, 100, 50, 0).build();
        // Halfway, each channel is interpolated and rounded down: red 255 × 0.5 = 127.5 gives 127,
        // and alpha falls from 255 to 127 in the same way.
        assertEquals(new ColorTrack.ColorResult(127, 50, 25, 127), colors.getColor(0.5f));
        assertEquals(new ColorTrack.ColorResult(255, 100, 50, 0), colors.getColor(3.0f));

        MultiTrackTimeline timeline = new MultiTrackTimeline().addTrack("scale", track);
        assertEquals(10.0f, timeline.getFloat("scale", 1.0f, 7.0f));
        // A track name that was never added returns the default, 7.
        assertEquals(7.0f, timeline.getFloat("alpha", 1.0f, 7.0f));

        // 0.5 lies halfway through the 0.25 to 0.75 window; 0.8 is past the window and gives 1.
        assertEquals(0.5f, EffectTimeline.subProgress(0.5f, 0.25f, 0.75f));
        assertEquals(1.0f, EffectTimeline.subProgress(0.8f, 0.25f, 0.75f, Interpolation::easeOutCubic));
        // 0.05 is halfway through the 0.1 fade-in and gives 0.75, and 0.9 is halfway through the
        // fade-out after 0.8 and gives 0.25, so both halves are eased; a linear fade would give
        // 0.5.
        assertEquals(0.25f, EffectTimeline.envelope(0.9f, 0.1f, 0.8f), 1.0e-5f);
        assertEquals(0.75f, EffectTimeline.envelope(0.05f, 0.1f, 0.8f), 1.0e-5f);
        assertEquals(0.5f, Interpolation.easeInOutQuad(0.5f));
        assertEquals(1.0f, Interpolation.easeOutCubic(1.0f));
    }

    @Test
    void seedsReplayAndForkInOrder() {
        EffectSeed a = new EffectSeed(42L);
        EffectSeed b = new EffectSeed(42L);
        boolean sawMax = false;
        // Two generators from the same seed must give the same 200 values, and 5 must appear among
        // them, so the upper bound is inclusive.
        for (int i = 0; i < 200; i++) {
            int value = a.nextInt(2, 5);
            assertEquals(value, b.nextInt(2, 5));
            assertTrue(value >= 2 && value <= 5);
            sawMax |= value == 5;
        }
        assertTrue(sawMax);
        // Forks taken from two equal seeds in the same state produce the same numbers.
        assertEquals(a.fork().nextFloat(), b.fork().nextFloat());
        List<class_243> line = JaggedLineGeometry.generate(class_243.field_1353, new class_243(0, 10, 0), 3, 1.0, 0.5, new EffectSeed(7L));
        // This call with 3 returns 9 points, and seed 7 reproduces exactly the same list.
        assertEquals(9, line.size());
        assertEquals(line.toString(), JaggedLineGeometry.generate(class_243.field_1353, new class_243(0, 10, 0), 3, 1.0, 0.5, new EffectSeed(7L)).toString());
    }

    @Test
    void emittersWriteTransformedTwoSidedQuads() {
        class_4588 buffer = new class_4588();
        Matrix4f moved = new Matrix4f().translation(10, 0, 0);
        PrimitiveRenderer.quadBoth(buffer, moved, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 255, 128, 0, 200);
        // quadBoth writes the quad and then its reverse, 8 vertices in all; the matrix moves the
        // first vertex to x 10, and the last vertex repeats it.
        assertEquals(8, buffer.vertices.size());
        assertArrayEquals(new float[] {10, 0, 0, 255, 128, 0, 200}, buffer.vertices.get(0));
        assertArrayEquals(buffer.vertices.get(0), buffer.vertices.get(7));

        class_4588 band = new class_4588();
        CameraFacingBand.renderSegment(band, new Matrix4f(), class_243.field_1353, new class_243(0, 2, 0),
                new class_243(0, 1, 5), 0.2f, 255, 255, 255, 255);
        assertEquals(8, band.vertices.size());
        // For a vertical segment seen from the camera at z 5, the first two vertices lie 0.2 apart
        // in x, the band's full width.
        assertEquals(0.2f, Math.abs(band.vertices.get(1)[0] - band.vertices.get(0)[0]), 1.0e-5f);
        CameraFacingBand.renderStrip(band, new Matrix4f(), List.of(class_243.field_1353, new class_243(0, 1, 0)),
                class_243.field_1353, 0.2f, 255, 255, 255, 0);
        // The strip with alpha 0 leaves the count at 8.
        assertEquals(8, band.vertices.size());

        // The samples begin and end exactly at the control points, 0 and 4 in x.
        List<class_243> spline = SplineGeometry.sampleSpline(List.of(class_243.field_1353, new class_243(4, 0, 0)), 4);
        assertEquals(0.0, spline.get(0).field_1352, 1.0e-9);
        assertEquals(4.0, spline.get(spline.size() - 1).field_1352, 1.0e-9);
        // MineFx.id joins the minefx namespace and the path with a colon.
        assertEquals("minefx:lightning", MineFx.id("lightning").toString());
    }
}
