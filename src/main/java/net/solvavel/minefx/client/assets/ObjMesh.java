/*
 * Immutable triangle mesh stored as flat xyz float arrays plus an index list read in triples. It
 * is drawn by emitting every in-range triangle double-sided through PrimitiveRenderer in one flat
 * colour.
 */
package net.solvavel.minefx.client.assets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public record ObjMesh(float[] positions, float[] normals, int[] indices) {
    public void render(class_4588 buffer, Matrix4f matrix, int r, int g, int b, int a) {
        if (indices == null || positions == null) return;
        
        for (int i = 0; i < indices.length; i += 3) {
            // Indices are vertex numbers, so multiplying by 3 gives the offset of x; vertex 5
            // starts at positions[15].
            int i0 = indices[i] * 3;
            int i1 = indices[i + 1] * 3;
            int i2 = indices[i + 2] * 3;
            
            // Triangles that reference a vertex past the end are skipped instead of throwing; with
            // 4 vertices (12 floats), index 4 gives offset 12 and is dropped.
            if (i0 + 2 >= positions.length || i1 + 2 >= positions.length || i2 + 2 >= positions.length) {
                continue;
            }
            
            float x0 = positions[i0], y0 = positions[i0 + 1], z0 = positions[i0 + 2];
            float x1 = positions[i1], y1 = positions[i1 + 1], z1 = positions[i1 + 2];
            float x2 = positions[i2], y2 = positions[i2 + 1], z2 = positions[i2 + 2];
            
            // Draw the triangle double-sided
            PrimitiveRenderer.triangleQuadBoth(
                    buffer, matrix,
                    x0, y0, z0,
                    x1, y1, z1,
                    x2, y2, z2,
                    r, g, b, a
            );
        }
    }
}
