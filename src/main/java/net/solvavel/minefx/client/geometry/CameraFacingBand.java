package net.solvavel.minefx.client.geometry;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Emits camera-facing ribbon geometry for line segments.
 * Each segment becomes a two-sided quad whose width axis is perpendicular
 * to both the segment and the direction towards the camera.
 */
@Environment(EnvType.CLIENT)
public final class CameraFacingBand {

    private CameraFacingBand() {}

    /**
     * Draws a band of one width and one colour along the whole segment; the same as the tapered
     * form with equal ends.
     */
    public static void renderSegment(class_4588 vc, Matrix4f m,
                                     class_243 start, class_243 end,
                                     class_243 camLocalPos,
                                     float width, int r, int g, int b, int a) {
        renderSegmentTapered(vc, m, start, end, camLocalPos, width, width, r, g, b, a, r, g, b, a);
    }

    /**
     * Emits eight vertices: one quad, then the same four corners in reverse winding so the band
     * shows from both sides. Colour 1 is used at start and colour 2 at end, so colour blends along
     * the segment.
     */
    public static void renderSegmentTapered(class_4588 vc, Matrix4f m,
                                            class_243 start, class_243 end,
                                            class_243 camLocalPos,
                                            float startWidth, float endWidth,
                                            int r1, int g1, int b1, int a1,
                                            int r2, int g2, int b2, int a2) {
        // Segment direction
        double dx = end.field_1352 - start.field_1352;
        double dy = end.field_1351 - start.field_1351;
        double dz = end.field_1350 - start.field_1350;
        // Segment midpoint to camera
        double mx = (start.field_1352 + end.field_1352) * 0.5, my = (start.field_1351 + end.field_1351) * 0.5, mz = (start.field_1350 + end.field_1350) * 0.5;
        double vx = camLocalPos.field_1352 - mx, vy = camLocalPos.field_1351 - my, vz = camLocalPos.field_1350 - mz;
        // Side = dir × view
        double sx = dy * vz - dz * vy;
        double sy = dz * vx - dx * vz;
        double sz = dx * vy - dy * vx;
        double lenSq = sx * sx + sy * sy + sz * sz;
        // Near zero when the segment has no length or points straight at the camera. The fallback
        // is perpendicular to the segment within the plane of its first and third components. If
        // those are both zero it is zero too, so the X axis, which crosses such a vertical
        // segment, is used instead.
        if (lenSq < 1.0e-8) {
            // Degenerate — fall back to any perpendicular
            sx = -dz; sy = 0; sz = dx;
            lenSq = sx * sx + sz * sz;
            if (lenSq < 1.0e-8) { sx = 1; sy = 0; sz = 0; lenSq = 1; }
        }
        // After this the side vector has unit length, so h1 and h2 are half-widths in world units.
        // For example, width 0.2 puts each edge 0.1 from the centre line.
        double invLen = 1.0 / Math.sqrt(lenSq);
        sx *= invLen; sy *= invLen; sz *= invLen;

        // Suffix a is on the minus-side edge and b on the plus-side edge.
        float h1 = startWidth * 0.5f, h2 = endWidth * 0.5f;
        float x1a = (float) (start.field_1352 - sx * h1), y1a = (float) (start.field_1351 - sy * h1), z1a = (float) (start.field_1350 - sz * h1);
        float x1b = (float) (start.field_1352 + sx * h1), y1b = (float) (start.field_1351 + sy * h1), z1b = (float) (start.field_1350 + sz * h1);
        float x2b = (float) (end.field_1352 + sx * h2), y2b = (float) (end.field_1351 + sy * h2), z2b = (float) (end.field_1350 + sz * h2);
        float x2a = (float) (end.field_1352 - sx * h2), y2a = (float) (end.field_1351 - sy * h2), z2a = (float) (end.field_1350 - sz * h2);

        vc.method_22918(m, x1a, y1a, z1a).method_1336(r1, g1, b1, a1);
        vc.method_22918(m, x1b, y1b, z1b).method_1336(r1, g1, b1, a1);
        vc.method_22918(m, x2b, y2b, z2b).method_1336(r2, g2, b2, a2);
        vc.method_22918(m, x2a, y2a, z2a).method_1336(r2, g2, b2, a2);
        // Back face for two-sided visibility
        vc.method_22918(m, x2a, y2a, z2a).method_1336(r2, g2, b2, a2);
        vc.method_22918(m, x2b, y2b, z2b).method_1336(r2, g2, b2, a2);
        vc.method_22918(m, x1b, y1b, z1b).method_1336(r1, g1, b1, a1);
        vc.method_22918(m, x1a, y1a, z1a).method_1336(r1, g1, b1, a1);
    }

    /** Render a poly-line as a camera-facing strip of constant width. */
    public static void renderStrip(class_4588 vc, Matrix4f m,
                                   List<class_243> points, class_243 camLocalPos,
                                   float width, int r, int g, int b, int a) {
        // Fewer than two points, or alpha of 0 or less, draws nothing. Each segment computes its
        // own side vector, so neighbouring quads share centre points but not always edge corners.
        if (points == null || points.size() < 2 || a <= 0) return;
        int n = points.size();
        for (int i = 0; i < n - 1; i++) {
            class_243 p0 = points.get(i), p1 = points.get(i + 1);
            renderSegment(vc, m, p0, p1, camLocalPos, width, r, g, b, a);
        }
    }

    /**
     * Single glowing ribbon segment: a band of two halves where the centre
     * line has full alpha and both outer edges fade to alpha 0.
     *
     * <p>Widths interpolate linearly start→end so the ribbon can taper or
     * thicken along the segment.</p>
     */
    public static void renderGlowSegment(class_4588 vc, Matrix4f m,
                                         class_243 start, class_243 end, class_243 camLocalPos,
                                         float startWidth, float endWidth,
                                         int r, int g, int b, int a) {
        // Skips on non-positive alpha; renderSegmentTapered has no such check.
        if (a <= 0) return;
        // Perpendicular basis (same code as renderSegmentTapered)
        double dx = end.field_1352 - start.field_1352;
        double dy = end.field_1351 - start.field_1351;
        double dz = end.field_1350 - start.field_1350;
        double mx = (start.field_1352 + end.field_1352) * 0.5, my = (start.field_1351 + end.field_1351) * 0.5, mz = (start.field_1350 + end.field_1350) * 0.5;
        double vx = camLocalPos.field_1352 - mx, vy = camLocalPos.field_1351 - my, vz = camLocalPos.field_1350 - mz;
        double sx = dy * vz - dz * vy;
        double sy = dz * vx - dx * vz;
        double sz = dx * vy - dy * vx;
        double lenSq = sx * sx + sy * sy + sz * sz;
        if (lenSq < 1.0e-8) {
            sx = -dz; sy = 0; sz = dx;
            lenSq = sx * sx + sz * sz;
            if (lenSq < 1.0e-8) { sx = 1; sy = 0; sz = 0; lenSq = 1; }
        }
        double inv = 1.0 / Math.sqrt(lenSq);
        sx *= inv; sy *= inv; sz *= inv;

        // The centre row is unoffset, so each half spans half the width. The distance from edge to
        // edge is still startWidth at the start and endWidth at the end.
        float h1 = startWidth * 0.5f, h2 = endWidth * 0.5f;
        // Three-row layout: leftEdge → center → rightEdge
        float x1L = (float) (start.field_1352 - sx * h1), y1L = (float) (start.field_1351 - sy * h1), z1L = (float) (start.field_1350 - sz * h1);
        float x2L = (float) (end.field_1352   - sx * h2), y2L = (float) (end.field_1351   - sy * h2), z2L = (float) (end.field_1350   - sz * h2);
        float x1C = (float) start.field_1352, y1C = (float) start.field_1351, z1C = (float) start.field_1350;
        float x2C = (float) end.field_1352,   y2C = (float) end.field_1351,   z2C = (float) end.field_1350;
        float x1R = (float) (start.field_1352 + sx * h1), y1R = (float) (start.field_1351 + sy * h1), z1R = (float) (start.field_1350 + sz * h1);
        float x2R = (float) (end.field_1352   + sx * h2), y2R = (float) (end.field_1351   + sy * h2), z2R = (float) (end.field_1350   + sz * h2);

        // Left half: leftEdge (alpha 0) ↔ mid (alpha a)
        vc.method_22918(m, x1L, y1L, z1L).method_1336(r, g, b, 0);
        vc.method_22918(m, x1C, y1C, z1C).method_1336(r, g, b, a);
        vc.method_22918(m, x2C, y2C, z2C).method_1336(r, g, b, a);
        vc.method_22918(m, x2L, y2L, z2L).method_1336(r, g, b, 0);
        // Back face of left half
        vc.method_22918(m, x2L, y2L, z2L).method_1336(r, g, b, 0);
        vc.method_22918(m, x2C, y2C, z2C).method_1336(r, g, b, a);
        vc.method_22918(m, x1C, y1C, z1C).method_1336(r, g, b, a);
        vc.method_22918(m, x1L, y1L, z1L).method_1336(r, g, b, 0);

        // Right half: mid ↔ rightEdge (alpha 0)
        vc.method_22918(m, x1C, y1C, z1C).method_1336(r, g, b, a);
        vc.method_22918(m, x1R, y1R, z1R).method_1336(r, g, b, 0);
        vc.method_22918(m, x2R, y2R, z2R).method_1336(r, g, b, 0);
        vc.method_22918(m, x2C, y2C, z2C).method_1336(r, g, b, a);
        // Back face of right half
        vc.method_22918(m, x2C, y2C, z2C).method_1336(r, g, b, a);
        vc.method_22918(m, x2R, y2R, z2R).method_1336(r, g, b, 0);
        vc.method_22918(m, x1R, y1R, z1R).method_1336(r, g, b, 0);
        vc.method_22918(m, x1C, y1C, z1C).method_1336(r, g, b, a);
    }

    /** Multi-segment glow ribbon. Composed from renderGlowSegment. */
    public static void renderGlowStrip(class_4588 vc, Matrix4f m,
                                       List<class_243> points, class_243 camLocalPos,
                                       float width, int r, int g, int b, int a) {
        if (points == null || points.size() < 2 || a <= 0) return;
        int n = points.size();
        for (int i = 0; i < n - 1; i++) {
            class_243 p0 = points.get(i), p1 = points.get(i + 1);
            // The same width is passed for both ends, so the strip never tapers.
            renderGlowSegment(vc, m, p0, p1, camLocalPos, width, width, r, g, b, a);
        }
    }

    /** Alias for {@link #renderGlowStrip}. */
    public static void renderGlowRibbon(class_4588 vc, Matrix4f m,
                                        List<class_243> points, class_243 camLocalPos,
                                        float width, int r, int g, int b, int a) {
        renderGlowStrip(vc, m, points, camLocalPos, width, r, g, b, a);
    }
}
