/* Stand-in for Minecraft's DamageTypeTags: the two the mod tells apart. */
package net.minecraft;

public final class class_8103 {
    public static final class_6862 field_42247 = new class_6862(class_2960.method_60655("minecraft", "is_projectile"));
    public static final class_6862 field_50104 = new class_6862(class_2960.method_60655("minecraft", "is_player_attack"));

    private class_8103() {}
}
