/*
 * Static helpers that append flat-colored geometry to a class_4588 consumer; each vertex is a
 * position transformed by the matrix through method_22918, followed by one RGBA color through
 * method_1336. Triangles are sent as four-vertex quads by repeating the last corner. The "Both"
 * variants append the same shape again in reverse winding, which gives a second face pointing the
 * opposite way.
 */
package net.solvavel.minefx.client.rendering;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Low-level rendering primitives for MineFX.
 * Each vertex is written with a position transformed by the matrix and a flat color.
 */
@Environment(EnvType.CLIENT)
public final class PrimitiveRenderer {

    /**
     * All members are static, so the class is never instantiated.
     */
    private PrimitiveRenderer() {}

    /** Emit one quad (vertices 1→2→3→4). */
    public static void quad(class_4588 vc, Matrix4f m,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             int r, int g, int b, int a) {
        // Corners must be given in order around the outline; a crossing order such as 1, 3, 2, 4
        // would produce a bow-tie instead of a quad.
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        vc.method_22918(m, x4, y4, z4).method_1336(r, g, b, a);
    }

    /** Emit one quad with both front and back faces (8 vertices). */
    public static void quadBoth(class_4588 vc, Matrix4f m,
                                 float x1, float y1, float z1,
                                 float x2, float y2, float z2,
                                 float x3, float y3, float z3,
                                 float x4, float y4, float z4,
                                 int r, int g, int b, int a) {
        // Front: 1→2→3→4
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        vc.method_22918(m, x4, y4, z4).method_1336(r, g, b, a);
        // Back: 4→3→2→1
        vc.method_22918(m, x4, y4, z4).method_1336(r, g, b, a);
        // Reversing the corners flips the winding, so these four vertices form a second quad
        // facing the other way, eight vertices in total.
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
    }

    /** Emit a degenerate-filled triangle (v1→v2→v3→v3). */
    public static void triangleQuad(class_4588 vc, Matrix4f m,
                                     float x1, float y1, float z1,
                                     float x2, float y2, float z2,
                                     float x3, float y3, float z3,
                                     int r, int g, int b, int a) {
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        // Repeating v3 makes the fourth corner coincide with the third, so a quad-based consumer
        // draws just the triangle and the remaining half has zero area.
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
    }

    /** Emit a degenerate-filled triangle with both front and back faces (8 vertices). */
    public static void triangleQuadBoth(class_4588 vc, Matrix4f m,
                                         float x1, float y1, float z1,
                                         float x2, float y2, float z2,
                                         float x3, float y3, float z3,
                                         int r, int g, int b, int a) {
        // Front: v1→v2→v3→v3, then back: v3→v2→v1→v1
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        // v3 repeated here begins the reversed quad; v1 repeated at the end closes it with the
        // same degenerate corner.
        vc.method_22918(m, x3, y3, z3).method_1336(r, g, b, a);
        vc.method_22918(m, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(m, x1, y1, z1).method_1336(r, g, b, a);
    }
}
