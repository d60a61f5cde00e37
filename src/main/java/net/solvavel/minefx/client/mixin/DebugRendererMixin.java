package net.solvavel.minefx.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_863;
import net.solvavel.minefx.MineFx;
import net.solvavel.minefx.client.rendering.WorldEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook world-space effect rendering into Minecraft by drawing at the end of
 * the debug renderer's render pass, which provides the live matrix stack and
 * vertex consumer provider.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_863.class)
public class DebugRendererMixin {

    /**
     * Runs at the end of the debug pass, so effects draw after its own output, into the same
     * matrix stack and vertex consumers.
     */
    @Inject(
            method = "method_23099(Lnet/minecraft/class_4587;Lnet/minecraft/class_4604;Lnet/minecraft/class_4597$class_4598;DDD)V",
            at = @At("TAIL")
    )
    private void minefx$renderEffects(
            class_4587 matrices,
            class_4604 frustum,
            class_4597.class_4598 vertexConsumers,
            double x, double y, double z,
            CallbackInfo ci
    ) {
        // Any failure is logged instead of escaping the render pass, but it also skips the flush
        // below.
        try {
            class_310 client = class_310.method_1551();
            // Nothing is drawn until both the client and its field_1687 are present.
            if (client == null || client.field_1687 == null) return;
            float tickDelta = client.method_61966().method_60637(true);
            WorldEffectRenderer.renderFrame(matrices, vertexConsumers, new class_243(x, y, z), tickDelta);
            // Flush the vertices buffered by the effects.
            vertexConsumers.method_22993();
        } catch (Throwable t) {
            MineFx.LOGGER.error("MineFX: Error in world effect render hook", t);
        }
    }
}
