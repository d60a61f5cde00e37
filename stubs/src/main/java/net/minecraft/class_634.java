/* Stand-in for Minecraft's ClientPlayNetworkHandler; the vanilla handling (particles, sounds, knockback) is not modelled. */
package net.minecraft;

public class class_634 {
    private final class_638 world;

    public class_634(class_638 world) {
        this.world = world;
    }

    public class_638 method_2890() {
        return world;
    }

    public void method_11124(class_2664 packet) {
    }

    public void method_11148(class_2663 packet) {
    }

    public void method_11160(class_2616 packet) {
    }

    public void method_49034(class_8143 packet) {
    }
}
