package net.solvavel.minefx.client.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Per-frame render context passed to effects. Bundles the pieces every
 * world-space renderer needs, so effect classes have a single argument.
 */
@Environment(EnvType.CLIENT)
public record EffectRenderContext(
        class_4587 matrices,
        class_4597 consumers,
        class_243 cameraPos
) {}
