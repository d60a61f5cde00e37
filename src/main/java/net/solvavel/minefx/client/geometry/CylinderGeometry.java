package net.solvavel.minefx.client.geometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * Parametric cylinder emitter. Builds a cylinder (side wall + optional
 * top and bottom caps) from a segment count, base radius, top radius
 * and height.
 *
 * <p>Emits coordinates relative to (0, 0, 0); the caller is expected to
 * set up any translation.</p>
 */
@Environment(EnvType.CLIENT)
public final class CylinderGeometry {

    private CylinderGeometry() {}

    /** Render a cylinder along +Y from base height 0 to {@code height}. */
    public static void renderVertical(class_4588 vc, Matrix4f m,
                                      float baseRadius, float topRadius, float height,
                                      int sides, boolean capped,
                                      int rBase, int gBase, int bBase, int aBase,
                                      int rTop,  int gTop,  int bTop,  int aTop) {
        // Fewer than 6 sides is raised to 6. For example, 12 sides gives a step of π/6 radians, or
        // 30°.
        sides = Math.max(6, sides);
        double step = (Math.PI * 2.0) / sides;
        // The last edge uses angle sides·step, which is 2π, so the wall closes back onto angle 0
        // up to float rounding.
        for (int i = 0; i < sides; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            float cx0 = (float) Math.cos(a0), cz0 = (float) Math.sin(a0);
            float cx1 = (float) Math.cos(a1), cz1 = (float) Math.sin(a1);

            float x0b = cx0 * baseRadius, z0b = cz0 * baseRadius;
            float x1b = cx1 * baseRadius, z1b = cz1 * baseRadius;
            float x0t = cx0 * topRadius,  z0t = cz0 * topRadius;
            float x1t = cx1 * topRadius,  z1t = cz1 * topRadius;

            // Side wall — emit both front and back for two-sided visibility
            vc.method_22918(m, x0b, 0f, z0b).method_1336(rBase, gBase, bBase, aBase);
            vc.method_22918(m, x1b, 0f, z1b).method_1336(rBase, gBase, bBase, aBase);
            vc.method_22918(m, x1t, height, z1t).method_1336(rTop, gTop, bTop, aTop);
            vc.method_22918(m, x0t, height, z0t).method_1336(rTop, gTop, bTop, aTop);
            vc.method_22918(m, x0t, height, z0t).method_1336(rTop, gTop, bTop, aTop);
            vc.method_22918(m, x1t, height, z1t).method_1336(rTop, gTop, bTop, aTop);
            vc.method_22918(m, x1b, 0f, z1b).method_1336(rBase, gBase, bBase, aBase);
            vc.method_22918(m, x0b, 0f, z0b).method_1336(rBase, gBase, bBase, aBase);

            // Each cap is a fan of one triangle per side meeting at the axis.
            if (capped) {
                // A radius of 0.001 or less (a cone tip) would collapse to a point, so that cap is
                // skipped.
                if (topRadius > 0.001f) {
                    PrimitiveRenderer.triangleQuadBoth(vc, m,
                        0f, height, 0f,
                        x0t, height, z0t, x1t, height, z1t,
                        rTop, gTop, bTop, aTop);
                }
                if (baseRadius > 0.001f) {
                    // The rim vertices are listed in the opposite order from the top cap.
                    PrimitiveRenderer.triangleQuadBoth(vc, m,
                        0f, 0f, 0f,
                        x1b, 0f, z1b, x0b, 0f, z0b,
                        rBase, gBase, bBase, aBase);
                }
            }
        }
    }

    /** Convenience: one colour and one radius, no caps. */
    public static void render(class_4588 vc, Matrix4f m,
                              float radius, float height, int sides,
                              int r, int g, int b, int a) {
        renderVertical(vc, m, radius, radius, height, sides, false,
                       r, g, b, a, r, g, b, a);
    }
}
