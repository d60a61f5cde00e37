package net.solvavel.minefx.client.effects.impact;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Visual synthesis configuration for ImpactEffect outputs (colors, slash angles, body shapes).
 */
@Environment(EnvType.CLIENT)
public record ImpactVisualConfig(
    ImpactVisualConfig.ImpactType type,
    int sparkCount,
    float sparkSpeedMin,
    float sparkSpeedMax,
    float slashArcRadius,
    float ringRadius,
    int primaryR, int primaryG, int primaryB,
    int secondaryR, int secondaryG, int secondaryB,
    int accentR, int accentG, int accentB,
    boolean renderSlash,
    boolean dualSlash,
    boolean renderRing,
    boolean renderHexShield,
    boolean renderStarburst,
    int shardCount
) {
    @Environment(EnvType.CLIENT)
    public enum ImpactType {
        /**
         * The effect is driven by the config values, which is why each preset sets them
         * explicitly.
         */
        CRITICAL_HIT,
        MELEE_HIT,
        PROJECTILE_HIT
    }

    /**
     * Colour channels are 0 to 255. sparkCount and shardCount are scaled by the preset particle
     * scale. Sparks never drop below 4 after scaling, while shards may drop to 0.
     */
    public static ImpactVisualConfig criticalHit() {
        // The spark speeds are multiplied by elapsed seconds. This gives distance per second along
        // the sampled direction before the 0.92 drag factor.
        return new ImpactVisualConfig(
            ImpactType.CRITICAL_HIT,
            42,      // Sources plenty of explosive plasma needles
            12.0f, 28.0f, // Explosive high speed
            1.6f,    // Massive slash arc
            2.1f,    // High expanding rings
            0, 255, 255,     // Primary: Bright plasma cyan
            255, 0, 128,     // Secondary: Hot magenta
            255, 255, 255,   // Accent: Searing core
            true,    // Render slash arc
            true,    // Dual cross-slash
            true,    // Render velocity collision ring
            true,    // Render hex shield pulse
            true,    // Render starburst flare
            10       // 10 spinning 3D plasma cyber shards
        );
    }

    /**
     * A single slash, because dualSlash is false. The starburst then draws only the plus arms
     * without the diagonals.
     */
    public static ImpactVisualConfig meleeHit() {
        return new ImpactVisualConfig(
            ImpactType.MELEE_HIT,
            22,      // Plasma needles
            8.0f, 20.0f,
            1.15f,   // Elegant single slash radius
            1.35f,   // Faster expanding shock plane
            0, 240, 255,     // Crisp cyan
            0, 112, 255,     // Blue secondary
            240, 255, 255,   // Hot white core accents
            true,    // Elegant single clean arc slash
            false,   // Single slash
            true,    // Shock velocity ring
            true,    // Hex guard pulse
            true,    // Attack flare
            4        // 4 cyber shards
        );
    }

    /**
     * Because slashArcRadius is 0, the starburst flare also ends up with zero size, since it
     * scales by that radius.
     */
    public static ImpactVisualConfig projectileHit() {
        return new ImpactVisualConfig(
            ImpactType.PROJECTILE_HIT,
            24,      // Plasma burst needles
            6.0f, 18.0f,
            0.0f,    // Zero slash arc
            1.5f,    // Elegant shield pulse ring
            0, 230, 255,     // Clean cyan
            0, 100, 255,     // Deep indigo
            255, 255, 255,   // Sparkling star flashes
            false,   // No slash arc
            false,
            true,    // Elegant expansion ring
            true,    // Hexagonal reflective shield dome pulse
            true,    // Impact flash
            2        // 2 small crystal shards
        );
    }
}
