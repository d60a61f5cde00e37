package net.solvavel.minefx.client.effects.lightning;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * A single lightning branch/segment.
 * Points are in effect-local space (relative to instance position).
 */
@Environment(EnvType.CLIENT)
public record LightningBranch(
        List<class_243> points,
        int depth,
        float widthMultiplier,
        float alphaMultiplier,
        float startTime
) {}
