/*
 * Emits a sphere of the given radius centred on the local origin. Latitude rows run from the +Y
 * pole (phi 0) to the −Y pole (phi π), and sectors run around the Y axis. Each row-and-sector cell
 * becomes one two-sided quad, so 8 rings × 16 sectors gives 128 quads.
 */
package net.solvavel.minefx.client.geometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * UV-sphere emitter. Latitude/longitude sphere built from two-sided quads.
 */
@Environment(EnvType.CLIENT)
public final class SphereGeometry {

    private SphereGeometry() {}

    public static void render(class_4588 vc, Matrix4f m,
                              float radius, int rings, int sectors,
                              int r, int g, int b, int a) {
        // Counts below 4 are raised to 4, so rings 2 and sectors 3 still give 16 quads.
        rings = Math.max(4, rings);
        sectors = Math.max(4, sectors);
        float dPhi = (float) Math.PI / rings;
        float dTheta = (float) (Math.PI * 2.0) / sectors;

        for (int i = 0; i < rings; i++) {
            float phi1 = i * dPhi, phi2 = (i + 1) * dPhi;
            float y1 = radius * (float) Math.cos(phi1);
            // At both poles sin is 0, so those rows have zero radius and their quads collapse to
            // triangles.
            float rRing1 = radius * (float) Math.sin(phi1);
            float y2 = radius * (float) Math.cos(phi2);
            float rRing2 = radius * (float) Math.sin(phi2);
            for (int j = 0; j < sectors; j++) {
                float t1 = j * dTheta, t2 = (j + 1) * dTheta;
                float x11 = rRing1 * (float) Math.cos(t1), z11 = rRing1 * (float) Math.sin(t1);
                float x12 = rRing1 * (float) Math.cos(t2), z12 = rRing1 * (float) Math.sin(t2);
                float x22 = rRing2 * (float) Math.cos(t2), z22 = rRing2 * (float) Math.sin(t2);
                float x21 = rRing2 * (float) Math.cos(t1), z21 = rRing2 * (float) Math.sin(t1);
                // The corners go round the cell in order 11, 12, 22, 21.
                PrimitiveRenderer.quadBoth(vc, m,
                    x11, y1, z11, x12, y1, z12, x22, y2, z22, x21, y2, z21,
                    r, g, b, a);
            }
        }
    }
}
