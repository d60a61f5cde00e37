/* Stand-in for Minecraft's LightningEntityRenderer: submits the vanilla bolt. */
package net.minecraft;

public class class_919 extends class_897<class_1538, class_10041> {
    public class_919(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_10041 method_55269() {
        return new class_10041();
    }

    @Override
    public void method_3936(class_10041 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        // Submits one label, where the game's renderer draws the bolt's branching quads.
        queue.submit("vanilla bolt");
    }
}
