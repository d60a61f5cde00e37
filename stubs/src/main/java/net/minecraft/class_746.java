/* Stand-in for Minecraft's ClientPlayerEntity: the local player. */
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(int id, class_243 pos) {
        super(class_1299.field_6097, id, pos);
    }

    /** Adds the crit particles around the target; the particles themselves are not drawn here. */
    public void method_7277(class_1297 target) {
    }
}
