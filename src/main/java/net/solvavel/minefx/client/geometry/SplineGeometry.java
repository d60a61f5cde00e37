package net.solvavel.minefx.client.geometry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Runtime renderer utility class to calculate smooth curves
 * through a series of points using a Catmull-Rom spline algorithm.
 */
@Environment(EnvType.CLIENT)
public final class SplineGeometry {

    private SplineGeometry() {}

    /**
     * Evaluates a single segment of a Catmull-Rom spline curve between P1 and P2,
     * controlled by points P0 and P3, at interpolant factor t (0..1).
     */
    public static class_243 evaluateCatmullRom(class_243 p0, class_243 p1, class_243 p2, class_243 p3, double t) {
        double t2 = t * t;
        double t3 = t2 * t;

        // Catmull-Rom cubic basis coefficients
        double f0 = -0.5 * t3 + t2 - 0.5 * t;
        double f1 = 1.5 * t3 - 2.5 * t2 + 1.0;
        double f2 = -1.5 * t3 + 2.0 * t2 + 0.5 * t;
        double f3 = 0.5 * t3 - 0.5 * t2;

        // The weights sum to 1 for every t. At t = 0 they are (0, 1, 0, 0) and at t = 1 they are
        // (0, 0, 1, 0), so the curve passes exactly through p1 and p2.
        double x = p0.field_1352 * f0 + p1.field_1352 * f1 + p2.field_1352 * f2 + p3.field_1352 * f3;
        double y = p0.field_1351 * f0 + p1.field_1351 * f1 + p2.field_1351 * f2 + p3.field_1351 * f3;
        double z = p0.field_1350 * f0 + p1.field_1350 * f1 + p2.field_1350 * f2 + p3.field_1350 * f3;
        return new class_243(x, y, z);
    }

    /**
     * Samples points along the entire series of control points.
     */
    public static List<class_243> sampleSpline(List<class_243> controlPoints, int samplesPerSegment) {
        List<class_243> result = new ArrayList<>();
        // With fewer than two points there is no segment, so null or short input returns an empty
        // list instead of failing.
        if (controlPoints == null || controlPoints.size() < 2) return result;

        int n = controlPoints.size();
        // Zero or negative counts are raised to 2.
        samplesPerSegment = Math.max(2, samplesPerSegment);

        for (int i = 0; i < n - 1; i++) {
            // A missing outer neighbour is replaced by the segment's own endpoint, so the curve
            // still starts at the first point and ends at the last.
            class_243 p0 = (i == 0) ? controlPoints.get(0) : controlPoints.get(i - 1);
            class_243 p1 = controlPoints.get(i);
            class_243 p2 = controlPoints.get(i + 1);
            class_243 p3 = (i + 2 < n) ? controlPoints.get(i + 2) : p2;

            for (int s = 0; s < samplesPerSegment; s++) {
                // t stops short of 1, so each segment leaves out its end point and the next
                // segment starts there at t = 0. The total size is (n-1)*samplesPerSegment + 1;
                // for example, 3 points with 4 samples give 9.
                double t = (double) s / samplesPerSegment;
                result.add(evaluateCatmullRom(p0, p1, p2, p3, t));
            }
        }
        result.add(controlPoints.get(n - 1));
        return result;
    }
}
