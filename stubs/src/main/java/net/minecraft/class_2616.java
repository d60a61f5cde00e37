/* Stand-in for Minecraft's EntityAnimationS2CPacket. */
package net.minecraft;

public class class_2616 {
    private final int entityId;
    private final int animationId;

    /**
     * Takes an entity id, where the game's constructor takes the Entity.
     */
    public class_2616(int entityId, int animationId) {
        this.entityId = entityId;
        this.animationId = animationId;
    }

    public int method_11269() {
        return entityId;
    }

    public int method_11267() {
        return animationId;
    }
}
