/*
 * Maps a seed roll to one of five three-tone lightning colour sets: core, inner glow and outer
 * glow, each as 0–255 RGB. LightningEffect uses the core for the hot strip and spark heads, inner
 * for the middle glow and rings, and outer for the corona and ripple.
 */
package net.solvavel.minefx.client.effects.lightning;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.solvavel.minefx.client.core.EffectSeed;

/**
 * Color palettes for the lightning core, inner glow and outer glow.
 */
@Environment(EnvType.CLIENT)
public enum AtmosphericLightningPalette {
    /**
     * Arguments are the display name, then core RGB, inner RGB and outer RGB, in that order.
     */
    AZURE_CYAN("Azure Cyan", 255, 255, 255, 110, 225, 255, 50, 130, 255),
    NITROGEN_VIOLET("Nitrogen Violet", 255, 250, 255, 195, 115, 255, 115, 45, 240),
    SUPERCELL_CRIMSON("Supercell Crimson", 255, 245, 245, 255, 75, 95, 210, 30, 45),
    SOLAR_AMBER("Solar Amber", 255, 255, 240, 255, 195, 45, 240, 120, 20),
    EMERALD_JADE("Emerald Jade", 245, 255, 250, 55, 245, 175, 20, 165, 105);

    private final String displayName;
    public final int coreR, coreG, coreB;
    public final int innerR, innerG, innerB;
    public final int outerR, outerG, outerB;

    AtmosphericLightningPalette(String displayName, int coreR, int coreG, int coreB,
                              int innerR, int innerG, int innerB,
                              int outerR, int outerG, int outerB) {
        this.displayName = displayName;
        this.coreR = coreR; this.coreG = coreG; this.coreB = coreB;
        this.innerR = innerR; this.innerG = innerG; this.innerB = innerB;
        this.outerR = outerR; this.outerG = outerG; this.outerB = outerB;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Takes one float from the seed and checks the thresholds in this order: below 0.45 is Azure,
     * below 0.75 Violet, below 0.85 Amber, below 0.95 Crimson, otherwise Emerald. The weights are
     * not in declaration order, because Amber is tested before Crimson.
     */
    public static AtmosphericLightningPalette fromSeed(EffectSeed seed) {
        float roll = seed.nextFloat();
        if (roll < 0.45f) return AZURE_CYAN;
        if (roll < 0.75f) return NITROGEN_VIOLET;
        if (roll < 0.85f) return SOLAR_AMBER;
        if (roll < 0.95f) return SUPERCELL_CRIMSON;
        return EMERALD_JADE;
    }
}
