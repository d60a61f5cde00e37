/* Stand-in for Minecraft's PlayerEntity. */
package net.minecraft;

public class class_1657 extends class_1309 {
    /**
     * The height stays 1.8 here, while in Minecraft a player's height changes with pose.
     */
    public class_1657(class_1299<?> type, int id, class_243 pos) {
        super(type, id, pos, 1.8f);
    }
}
