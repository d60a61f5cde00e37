/* Stand-in for Minecraft's LightningEntityRenderState. */
package net.minecraft;

public class class_10041 extends class_10017 {
    public long field_53445;
}
