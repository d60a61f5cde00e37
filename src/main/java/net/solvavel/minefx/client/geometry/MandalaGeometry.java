/*
 * Draws a flat, animated mandala in the XZ plane, lifted 0.03 above the local origin. Three thin
 * rings are drawn first through RingGeometry at 94–100%, 63–68% and 24–28% of the radius. Two
 * eight-point stars follow, spanning from just inside the middle ring to just outside the core
 * ring, and then eight spokes run from the middle ring to the outer ring. The time argument only
 * sets rotation angles, and every shape is emitted as two-sided geometry into the one consumer.
 */
package net.solvavel.minefx.client.geometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * Decorative geometric mandala drawn on a horizontal plane —
 * nested rings + stars + radial spokes.
 */
@Environment(EnvType.CLIENT)
public final class MandalaGeometry {

    private MandalaGeometry() {}

    public static void render(class_4588 consumer, Matrix4f matrix,
                              float radius, float timeSec,
                              int r, int g, int b, int a) {
        // Returns before emitting any vertices when alpha is 1 or less or the radius is under
        // 0.05.
        if (a <= 1 || radius < 0.05f) return;
        // renderStar writes the same 0.03 height as a literal, so changing it here leaves the
        // stars at the old height.
        float y = 0.03f;

        // Outermost ring
        float outerR = radius;
        // Each ring is a thin band; with radius 2 the outer ring spans 1.88 to 2.0, and the alpha
        // drops to 40% at the rim.
        float outerInnerR = radius * 0.94f;
        RingGeometry.renderHorizontalDetailed(consumer, matrix,
                outerInnerR, outerR, 48, y, r, g, b, a, r, g, b, (int)(a * 0.4f));

        // Middle fill ring
        float midR = radius * 0.68f;
        float midInnerR = radius * 0.63f;
        RingGeometry.renderHorizontalDetailed(consumer, matrix,
                midInnerR, midR, 36, y, r, g, b, (int)(a * 0.9f), r, g, b, (int)(a * 0.3f));

        // Inner core ring
        float coreR = radius * 0.28f;
        float coreInnerR = radius * 0.24f;
        RingGeometry.renderHorizontalDetailed(consumer, matrix,
                coreInnerR, coreR, 24, y, r, g, b, a, r, g, b, (int)(a * 0.5f));

        // Star polygons between outer-mid and core
        renderStar(consumer, matrix, midR * 0.98f, coreR * 1.05f, (float)(timeSec * 1.2), r, g, b, (int)(a * 0.85f));
        // This star turns the other way at 0.8 rad/s; the π/8 offset is half the π/4 gap between
        // tips, so at time 0 its tips sit between the first star's tips.
        renderStar(consumer, matrix, midR * 0.88f, coreR * 1.15f, (float)(-timeSec * 0.8 + Math.PI / 8), r, g, b, (int)(a * 0.65f));

        // Radial spokes (8)
        float spokeAngleOffset = (float)(-timeSec * 0.6);
        // The spoke half-width scales with the radius, so each spoke is 0.07 × radius wide.
        float spokeThick = 0.035f * radius;
        for (int i = 0; i < 8; i++) {
            // Spokes are 45° apart and the whole set turns at −0.6 rad/s.
            double ang = spokeAngleOffset + i * (Math.PI / 4.0);
            float cx = (float) Math.cos(ang);
            float cz = (float) Math.sin(ang);
            float x1 = cx * midR;
            float z1 = cz * midR;
            float x2 = cx * outerInnerR;
            float z2 = cz * outerInnerR;
            // (px, pz) is the spoke direction turned 90° in the plane, so the quad extends
            // spokeThick to each side of the centre line.
            float px = -cz * spokeThick;
            float pz = cx * spokeThick;
            PrimitiveRenderer.quadBoth(consumer, matrix,
                    x1 - px, y, z1 - pz,
                    x1 + px, y, z1 + pz,
                    x2 + px, y, z2 + pz,
                    x2 - px, y, z2 - pz,
                    r, g, b, (int)(a * 0.75f));
        }
    }

    /** Draw a filled 8-point star with tips at the outer radius and notches at the inner radius. */
    private static void renderStar(class_4588 consumer, Matrix4f matrix,
                                   float outerR, float innerR, float rotAngle,
                                   int r, int g, int b, int a) {
        int points = 8;
        // Tips and notches alternate every π/8, so stepping i by 2 from 0 to 14 gives eight
        // tip–notch–tip passes around the full circle.
        double step = Math.PI / points;
        for (int i = 0; i < points * 2; i += 2) {
            double a0 = rotAngle + i * step;
            double a1 = rotAngle + (i + 1) * step;
            double a2 = rotAngle + (i + 2) * step;
            float x0 = (float) Math.cos(a0) * outerR, z0 = (float) Math.sin(a0) * outerR;
            float x1 = (float) Math.cos(a1) * innerR, z1 = (float) Math.sin(a1) * innerR;
            float x2 = (float) Math.cos(a2) * outerR, z2 = (float) Math.sin(a2) * outerR;
            // Both triangles fan to the centre, which fills the star's body as well as its points.
            PrimitiveRenderer.triangleQuadBoth(consumer, matrix,
                    x0, 0.03f, z0, x1, 0.03f, z1, 0f, 0.03f, 0f, r, g, b, a);
            PrimitiveRenderer.triangleQuadBoth(consumer, matrix,
                    x1, 0.03f, z1, x2, 0.03f, z2, 0f, 0.03f, 0f, r, g, b, a);
        }
    }
}
