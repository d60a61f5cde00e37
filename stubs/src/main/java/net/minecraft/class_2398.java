/* Stand-in for Minecraft's ParticleTypes: the explosion and wind-charge particles. */
package net.minecraft;

import java.util.List;

public final class class_2398 {
    public static final class_2396<?> field_11236 = new class_2396<>("explosion");
    public static final class_2396<?> field_11221 = new class_2396<>("explosion_emitter");
    public static final class_2396<?> field_47494 = new class_2396<>("gust");
    public static final class_2396<?> field_50252 = new class_2396<>("small_gust");
    public static final class_2396<?> field_49140 = new class_2396<>("gust_emitter_large");
    public static final class_2396<?> field_49139 = new class_2396<>("gust_emitter_small");

    /**
     * The game's ParticleTypes has no such list; the client looks particles up by name in it.
     */
    public static final List<class_2396<?>> ALL =
            List.of(field_11236, field_11221, field_47494, field_50252, field_49140, field_49139);

    private class_2398() {}
}
