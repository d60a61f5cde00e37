package net.solvavel.minefx.client.effects.lightning;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Immutable visual configuration for the lightning effect.
 */
@Environment(EnvType.CLIENT)
public record LightningVisualConfig(
        float boltThickness,
        float innerGlowThickness,
        float outerGlowThickness,
        int   maxDepth,
        float branchProbability,
        float branchLengthFactor,
        int   flickerStrokes,
        float groundImpactRadius,
        int   groundSparkCount,
        boolean enableAtmosphericFlash
) {
    /**
     * Widths are multiplied per branch: 1.0 for the trunk, 0.32 for the companion, 0.55 for
     * secondaries and 0.30 for tendrils. The default core width on a secondary is therefore 0.044.
     * maxDepth is only compared against 2. A branchProbability of 1 or more forks at every
     * candidate point.
     */
    public static LightningVisualConfig createDefault() {
        return new LightningVisualConfig(
                0.080f,   // core strip thickness
                0.260f,   // inner glow thickness
                0.650f,   // outer corona thickness
                2,        // max branch recursion levels
                0.40f,    // secondary branch probability
                0.38f,    // branch length vs remaining trunk height
                3,        // distinct sequential discharge steps
                3.8f,     // ground impact ring expansion radius
                28,       // ground spark count
                true      // sky flash pass
        );
    }
}
