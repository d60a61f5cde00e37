/*
 * Holds the sizes, particle counts and feature toggles for one explosion, derived from power by
 * fromPower. The named presets only pick a power, and charged creeper and end crystal share power
 * 6.
 */
package net.solvavel.minefx.client.effects.explosion;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record ExplosionVisualConfig(
    float explosionPower,
    float fireballMaxRadius,
    float shockwaveMaxRadius,
    int smokeCount,
    int sparkCount,
    int debrisCount,
    boolean enableShockwave,
    boolean enableDebris
) {

    public static ExplosionVisualConfig fromPower(float power) {
        // Scale has a floor of 0.5. Radii grow linearly with scale and counts with its square
        // root, so power 3 gives radii 1.8 and 4.35 with 17 smoke puffs, 27 sparks and 10 debris
        // shards.
        float scale = Math.max(0.5f, power / 4.0f);
        
        return new ExplosionVisualConfig(
            power,
            2.4f * scale,        // Maximum fireball radius
            5.8f * scale,        // Maximum shockwave ring radius
            (int) (20.0 * Math.sqrt(scale)),
            (int) (32.0 * Math.sqrt(scale)),
            (int) (12.0 * Math.sqrt(scale)),
            true,
            true
        );
    }

    public static ExplosionVisualConfig tnt() {
        return fromPower(4.0f);
    }

    public static ExplosionVisualConfig creeper() {
        return fromPower(3.0f);
    }

    public static ExplosionVisualConfig chargedCreeper() {
        return fromPower(6.0f);
    }

    public static ExplosionVisualConfig endCrystal() {
        return fromPower(6.0f);
    }
}
