/* Stand-in for Minecraft's DebugRenderer; no debug renderer is switched on. */
package net.minecraft;

public class class_863 {
    public void method_23099(class_4587 matrices, class_4604 frustum, class_4597.class_4598 vertexConsumers,
                             double cameraX, double cameraY, double cameraZ) {
    }
}
