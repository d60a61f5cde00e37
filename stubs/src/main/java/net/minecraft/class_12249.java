/* Stand-in for Minecraft's RenderLayers. */
package net.minecraft;

public final class class_12249 {
    private static final class_1921 LIGHTNING = new class_1921("lightning");
    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads");

    private class_12249() {}

    public static class_1921 method_76003() {
        return LIGHTNING;
    }

    public static class_1921 method_76023() {
        return DEBUG_QUADS;
    }
}
