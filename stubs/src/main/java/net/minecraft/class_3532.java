/* Stand-in for Minecraft's MathHelper. */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /** Interpolates between two angles in degrees the short way round. */
    public static float method_17821(float delta, float start, float end) {
        float difference = (end - start) % 360.0f;
        if (difference >= 180.0f) difference -= 360.0f;
        if (difference < -180.0f) difference += 360.0f;
        return start + delta * difference;
    }
}
