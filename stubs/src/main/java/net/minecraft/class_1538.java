/* Stand-in for Minecraft's LightningEntity: a bolt with the seed its shape is drawn from. */
package net.minecraft;

public class class_1538 extends class_1297 {
    public long field_7186;

    public class_1538(int id, class_243 pos, long seed) {
        super(class_1299.field_6112, id, pos, 0.0f);
        this.field_7186 = seed;
    }
}
