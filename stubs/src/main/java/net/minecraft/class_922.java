/* Stand-in for Minecraft's LivingEntityRenderer: submits the body unless invisible, and the feature layers. */
package net.minecraft;

public class class_922<T extends class_1309, S extends class_10042> extends class_897<T, S> {
    public class_922(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public S method_55269() {
        return (S) new class_10042();
    }

    /** The living entity's own update, which the generic update hands on to. */
    @Override
    public void method_62354(T entity, S state, float tickProgress) {
        method_62355(entity, state, tickProgress);
    }

    public void method_62355(T entity, S state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.field_53461 = false;
    }

    @Override
    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        if (!state.field_53333) queue.submit("body");
        if (method_62483(state)) queue.submit("features");
    }

    protected boolean method_62483(S state) {
        return true;
    }

    /** Declared here too, as in the game, so a hook on this class finds it. */
    @Override
    protected float method_55831(class_10017 state) {
        return super.method_55831(state);
    }
}
