package net.solvavel.minefx.client.geometry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.solvavel.minefx.client.core.EffectSeed;

/**
 * Midpoint-displacement lightning-bolt generator: recursively subdivides a
 * 3D polyline from {@code start} to {@code end}, applying random perpendicular
 * displacements that shrink each level.
 *
 * <p>Recursion depth controls the number of segments: depth 0 returns 2 points
 * (the endpoints directly); depth N returns 2^N + 1 points.</p>
 *
 * <p>Determinism: uses the provided {@link EffectSeed} only — the same seed
 * state and endpoints give the same jagged line.</p>
 */
@Environment(EnvType.CLIENT)
public final class JaggedLineGeometry {

    private JaggedLineGeometry() {}

    /**
     * Generate a jagged polyline from {@code start} to {@code end}.
     *
     * @param start       source endpoint
     * @param end         destination endpoint
     * @param depth       recursion depth (0 = straight line)
     * @param maxDisplacement initial maximum perpendicular offset in blocks
     * @param roughness   fraction of displacement propagated to children
     * @param seed        deterministic seed — same inputs → same output
     * @return list of points from start to end, inclusive
     */
    public static List<class_243> generate(class_243 start, class_243 end,
                                       int depth, double maxDisplacement,
                                       double roughness, EffectSeed seed) {
        // Sized for the full 2^depth + 1 points. depth must stay between 0 and 30. Otherwise the
        // shift gives a negative capacity (−1 shifts by 31) and the constructor throws before
        // subdivide's depth check runs.
        List<class_243> result = new ArrayList<>((1 << depth) + 1);
        // The given start and end objects are added as they are. Midpoints fill in between them in
        // order.
        result.add(start);
        subdivide(start, end, depth, maxDisplacement, roughness, seed, result);
        result.add(end);
        return result;
    }

    private static void subdivide(class_243 a, class_243 b,
                                  int depth, double displacement, double roughness,
                                  EffectSeed seed, List<class_243> out) {
        if (depth <= 0) return;
        // Midpoint
        double mx = (a.field_1352 + b.field_1352) * 0.5;
        double my = (a.field_1351 + b.field_1351) * 0.5;
        double mz = (a.field_1350 + b.field_1350) * 0.5;

        // Normalized segment direction
        double dx = b.field_1352 - a.field_1352;
        double dy = b.field_1351 - a.field_1351;
        double dz = b.field_1350 - a.field_1350;
        double lenSq = dx * dx + dy * dy + dz * dz;
        // A zero-length half adds none of its midpoints, so coincident endpoints yield fewer than
        // 2^depth + 1 points.
        if (lenSq < 1.0e-8) return;
        double invLen = 1.0 / Math.sqrt(lenSq);
        class_243 dir = new class_243(dx * invLen, dy * invLen, dz * invLen);

        // Choose perpendicular: cross with up vector, fallback if parallel
        class_243 up = new class_243(0.0, 1.0, 0.0);
        class_243 perp1;
        // When the middle component of dir is 0.9 or more in size, crossing with up would give a
        // short, unstable vector, so the X axis is used instead.
        if (Math.abs(dir.field_1351) < 0.9 && !(dir.field_1352 == 0.0 && dir.field_1350 == 0.0)) {
            perp1 = dir.method_1036(up).method_1029();
        } else {
            perp1 = dir.method_1036(new class_243(1.0, 0.0, 0.0)).method_1029();
        }
        // perp1 and perp2 span the plane across the segment; angle picks a direction within it.
        class_243 perp2 = dir.method_1036(perp1).method_1029();

        // Displace mid in a random direction perpendicular to the segment
        double angle = seed.nextDouble() * Math.PI * 2.0;
        // Uniform in [−displacement, displacement). For example, displacement 1.0 with roughness
        // 0.5 gives limits of 1.0, 0.5 and 0.25 at successive levels.
        double disp = (seed.nextDouble() * 2.0 - 1.0) * displacement;
        double ox = (perp1.field_1352 * Math.cos(angle) + perp2.field_1352 * Math.sin(angle)) * disp;
        double oy = (perp1.field_1351 * Math.cos(angle) + perp2.field_1351 * Math.sin(angle)) * disp;
        double oz = (perp1.field_1350 * Math.cos(angle) + perp2.field_1350 * Math.sin(angle)) * disp;
        class_243 perturbedMid = new class_243(mx + ox, my + oy, mz + oz);

        // Recurse on both halves with reduced displacement, then add midpoint
        subdivide(a, perturbedMid, depth - 1, displacement * roughness, roughness, seed, out);
        // Added between the two halves so the list stays ordered from start to end.
        out.add(perturbedMid);
        subdivide(perturbedMid, b, depth - 1, displacement * roughness, roughness, seed, out);
    }
}
