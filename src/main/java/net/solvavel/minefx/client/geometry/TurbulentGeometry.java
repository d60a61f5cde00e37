/*
 * Builds a unit-radius icosahedron once in the static initializer (12 normalized vertices, 20
 * index triples) and redraws it on each renderPlume call as a wobbling, vertically stretched
 * plume. Each corner's x and z are scaled by radius and a time-driven trig noise factor, and y
 * gets a fixed stretch. Every triangle then goes to PrimitiveRenderer.triangleQuadBoth with the
 * caller's color. The offset depends only on the unit vertex and the arguments, so triangles that
 * share a vertex get the same point, and a call changes no stored state.
 */
package net.solvavel.minefx.client.geometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * Runtime renderer utility class to generate and render continuous displaced geometries
 * such as 3D explosion plumes.
 */
@Environment(EnvType.CLIENT)
public final class TurbulentGeometry {

    /**
     * Twelve points on the unit sphere, read only through the indices in BASE_TRIS.
     */
    private static final float[][] BASE_VERTS;
    /**
     * Twenty index triples into BASE_VERTS.
     */
    private static final int[][] BASE_TRIS;

    static {
        // Define the 12 vertices of a regular icosahedron
        final float t = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
        // Every entry is a cyclic arrangement of (±1, ±t, 0), so all twelve share the length
        // sqrt(1 + t²), about 1.902 with t about 1.618.
        float[][] icoVerts = {
            {-1, t, 0}, {1, t, 0}, {-1, -t, 0}, {1, -t, 0},
            {0, -1, t}, {0, 1, t}, {0, -1, -t}, {0, 1, -t},
            {t, 0, -1}, {t, 0, 1}, {-t, 0, -1}, {-t, 0, 1}
        };

        // Define the 20 triangle faces of the regular icosahedron
        int[][] icoTris = {
            {0, 11, 5}, {0, 5, 1}, {0, 1, 7}, {0, 7, 10}, {0, 10, 11},
            {1, 5, 9}, {5, 11, 4}, {11, 10, 2}, {10, 7, 6}, {7, 1, 8},
            {3, 9, 4}, {3, 4, 2}, {3, 2, 6}, {3, 6, 8}, {3, 8, 9},
            {4, 9, 5}, {2, 4, 11}, {6, 2, 10}, {8, 6, 7}, {9, 8, 1}
        };

        // Normalize base vertices radius to 1.0
        BASE_VERTS = new float[icoVerts.length][3];
        // Dividing by that shared length puts each vertex at distance 1, so a plume with no noise
        // has exactly the given radius.
        for (int i = 0; i < icoVerts.length; i++) {
            float len = (float) Math.sqrt(icoVerts[i][0] * icoVerts[i][0] + icoVerts[i][1] * icoVerts[i][1] + icoVerts[i][2] * icoVerts[i][2]);
            BASE_VERTS[i][0] = icoVerts[i][0] / len;
            BASE_VERTS[i][1] = icoVerts[i][1] / len;
            BASE_VERTS[i][2] = icoVerts[i][2] / len;
        }
        // The face table is stored as is, without copying.
        BASE_TRIS = icoTris;
    }

    private TurbulentGeometry() {}

    /**
     * Renders a continuous fire plume geometry with active turbulent displacement.
     */
    public static void renderPlume(class_4588 consumer, Matrix4f matrix, float radius, float timeSec, float turbulenceStrength, int r, int g, int b, int a) {
        // Each icosahedron vertex lies in five faces, so its position is computed five times per
        // call, with the same result each time.
        for (int[] tri : BASE_TRIS) {
            float[] v0 = BASE_VERTS[tri[0]];
            float[] v1 = BASE_VERTS[tri[1]];
            float[] v2 = BASE_VERTS[tri[2]];

            // Apply turbulent time-varying noise displacement
            float x0 = displace(v0[0], v0[1], v0[2], radius, timeSec, turbulenceStrength, 0);
            float y0 = displaceY(v0[1], radius);
            // The z offset passes the components in swapped order and axis 1, so its sine phase is
            // one radian away from x's and the two axes wobble differently.
            float z0 = displace(v0[2], v0[1], v0[0], radius, timeSec, turbulenceStrength, 1);

            float x1 = displace(v1[0], v1[1], v1[2], radius, timeSec, turbulenceStrength, 0);
            float y1 = displaceY(v1[1], radius);
            float z1 = displace(v1[2], v1[1], v1[0], radius, timeSec, turbulenceStrength, 1);

            float x2 = displace(v2[0], v2[1], v2[2], radius, timeSec, turbulenceStrength, 0);
            float y2 = displaceY(v2[1], radius);
            float z2 = displace(v2[2], v2[1], v2[0], radius, timeSec, turbulenceStrength, 1);

            // Double-sided triangle
            PrimitiveRenderer.triangleQuadBoth(consumer, matrix, x0, y0, z0, x1, y1, z1, x2, y2, z2, r, g, b, a);
        }
    }

    private static float displace(float comp, float y, float other, float radius, float timeSec, float strength, int axis) {
        // Each trig factor lies in [-1, 1], so noise lies in [-strength, strength]. With strength
        // 0.3, the component is scaled by between 0.7 and 1.3 times radius, and a component of 0
        // stays 0.
        float noise = (float) (Math.sin(comp * 3.8 + timeSec * 4.2 + axis) * Math.cos(y * 3.2 + timeSec * 2.8) * Math.sin(other * 3.5)) * strength;
        return comp * radius * (1.0f + noise);
    }

    private static float displaceY(float y, float radius) {
        // The upper half grows and the lower half shrinks. For radius 2, the top vertex (unit y
        // about 0.851) lands at about 2.30, and the matching bottom vertex at about -1.45.
        float stretch = y > 0 ? 1.35f : 0.85f; // Vertical stretch to create a fire plume effect
        return y * radius * stretch;
    }
}
