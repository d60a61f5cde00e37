/* Stand-in for Minecraft's EntityRenderer: fills a render state from the entity, then draws from the state. */
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected float field_4673 = 0.5f;

    protected class_897(class_5617.class_5618 context) {
    }

    public abstract S method_55269();

    public void method_62354(T entity, S state, float tickProgress) {
        state.field_53333 = false;
    }

    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
    }

    protected boolean method_62406(T entity) {
        return true;
    }

    protected float method_55831(class_10017 state) {
        return field_4673;
    }
}
