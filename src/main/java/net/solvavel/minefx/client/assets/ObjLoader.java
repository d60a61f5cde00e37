package net.solvavel.minefx.client.assets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.solvavel.minefx.MineFx;

/**
 * Reads a Wavefront OBJ from the mod's own resources: "v" and "vn" lines, and "f" lines whose
 * 1-based indices take the forms a, a/b, a//c and a/b/c. A polygon becomes a fan of triangles.
 */
@Environment(EnvType.CLIENT)
public final class ObjLoader {

    private ObjLoader() {}

    /**
     * A missing or unreadable resource is logged and gives null, so callers keep their procedural
     * geometry.
     */
    public static ObjMesh load(String resourcePath) {
        try (InputStream in = ObjLoader.class.getResourceAsStream(resourcePath)) {
            if (in == null) {
                MineFx.LOGGER.warn("MineFX: Model {} not found, using procedural geometry", resourcePath);
                return null;
            }
            List<Float> positions = new ArrayList<>();
            List<Float> normals = new ArrayList<>();
            List<Integer> indices = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v" -> addFloats(positions, parts);
                    case "vn" -> addFloats(normals, parts);
                    case "f" -> {
                        // Only the position index before the first slash is used.
                        for (int i = 2; i + 1 < parts.length; i++) {
                            indices.add(Integer.parseInt(parts[1].split("/")[0]) - 1);
                            indices.add(Integer.parseInt(parts[i].split("/")[0]) - 1);
                            indices.add(Integer.parseInt(parts[i + 1].split("/")[0]) - 1);
                        }
                    }
                    default -> { }
                }
            }
            return new ObjMesh(toFloatArray(positions), toFloatArray(normals),
                    indices.stream().mapToInt(Integer::intValue).toArray());
        } catch (Exception e) {
            MineFx.LOGGER.error("MineFX: Failed to load model {}", resourcePath, e);
            return null;
        }
    }

    private static void addFloats(List<Float> target, String[] parts) {
        for (int i = 1; i <= 3; i++) target.add(Float.parseFloat(parts[i]));
    }

    private static float[] toFloatArray(List<Float> values) {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) array[i] = values.get(i);
        return array;
    }
}
