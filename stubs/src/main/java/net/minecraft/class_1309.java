/* Stand-in for Minecraft's LivingEntity. */
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6220;
    public float field_6283;

    public class_1309(class_1299<?> type, int id, class_243 pos, float height) {
        super(type, id, pos, height);
    }
}
