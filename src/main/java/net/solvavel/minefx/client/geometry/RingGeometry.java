package net.solvavel.minefx.client.geometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Annular/ring emitter. Draws a flat disc-with-hole (annulus) on the XZ
 * plane.
 *
 * <p>Colour and alpha are interpolated from the inner edge to the outer
 * edge. An outer alpha of 0 gives a ring that fades out at its rim; an
 * inner alpha of 0 gives a ring that fades towards its hole.</p>
 */
@Environment(EnvType.CLIENT)
public final class RingGeometry {

    private RingGeometry() {}

    /**
     * Emit a horizontal ring from {@code innerRadius} to {@code outerRadius}
     * at Y=0. Both sides of each quad are emitted for two-sided visibility.
     */
    public static void renderHorizontal(class_4588 vc, Matrix4f m,
                                        float innerRadius, float outerRadius,
                                        int segments,
                                        int r, int g, int b,
                                        int innerAlpha, int outerAlpha) {
        // One colour for both edges and a Y offset of 0; only alpha differs between inner and
        // outer.
        renderHorizontalDetailed(vc, m, innerRadius, outerRadius, segments, 0f,
                                 r, g, b, innerAlpha, r, g, b, outerAlpha);
    }

    /** Detailed variant with per-edge colors and a Y offset. */
    public static void renderHorizontalDetailed(class_4588 vc, Matrix4f m,
                                                float innerRadius, float outerRadius,
                                                int segments, float yOffset,
                                                int rIn, int gIn, int bIn, int aIn,
                                                int rOut, int gOut, int bOut, int aOut) {
        // Fewer than 8 segments is raised to 8. The final angle is 2π, which closes the ring.
        segments = Math.max(8, segments);
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            float cx0 = (float) Math.cos(a0), cz0 = (float) Math.sin(a0);
            float cx1 = (float) Math.cos(a1), cz1 = (float) Math.sin(a1);

            // An innerRadius of 0 makes the two inner corners coincide, giving a filled disc.
            float x0i = cx0 * innerRadius, z0i = cz0 * innerRadius;
            float x1i = cx1 * innerRadius, z1i = cz1 * innerRadius;
            float x0o = cx0 * outerRadius, z0o = cz0 * outerRadius;
            float x1o = cx1 * outerRadius, z1o = cz1 * outerRadius;

            // Front face
            vc.method_22918(m, x0i, yOffset, z0i).method_1336(rIn, gIn, bIn, aIn);
            vc.method_22918(m, x1i, yOffset, z1i).method_1336(rIn, gIn, bIn, aIn);
            vc.method_22918(m, x1o, yOffset, z1o).method_1336(rOut, gOut, bOut, aOut);
            vc.method_22918(m, x0o, yOffset, z0o).method_1336(rOut, gOut, bOut, aOut);

            // Back face (for two-sided visibility)
            vc.method_22918(m, x0o, yOffset, z0o).method_1336(rOut, gOut, bOut, aOut);
            vc.method_22918(m, x1o, yOffset, z1o).method_1336(rOut, gOut, bOut, aOut);
            vc.method_22918(m, x1i, yOffset, z1i).method_1336(rIn, gIn, bIn, aIn);
            vc.method_22918(m, x0i, yOffset, z0i).method_1336(rIn, gIn, bIn, aIn);
        }
    }
}
