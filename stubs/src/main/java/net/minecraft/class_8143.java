/* Stand-in for Minecraft's EntityDamageS2CPacket: the victim, the damage type's tag and the attacker (-1 for none). */
package net.minecraft;

public record class_8143(int comp_1267, class_6862 damageTag, int attackerId) {
    public class_1282 method_49071(class_638 world) {
        class_1297 attacker = world.method_8469(attackerId);
        return new class_1282(damageTag, attacker, attacker, null);
    }
}
