/* Stand-in for Minecraft's VertexConsumer: records each vertex, transformed by its matrix, with its colour. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4588 {
    /** x, y, z after the matrix, then red, green, blue, alpha. */
    public final List<float[]> vertices = new ArrayList<>();

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[] {p.x, p.y, p.z, 255, 255, 255, 255});
        return this;
    }

    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        float[] vertex = vertices.get(vertices.size() - 1);
        vertex[3] = red;
        vertex[4] = green;
        vertex[5] = blue;
        vertex[6] = alpha;
        return this;
    }
}
