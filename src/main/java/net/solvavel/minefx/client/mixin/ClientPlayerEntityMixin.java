/*
 * Adds a critical-hit impact flash for the local player by injecting at the head of class_746's
 * method_7277, which receives the struck entity. The flash goes through EffectManager with the
 * critical-hit config, placed a quarter of the target's height below its method_33571 point and
 * aimed along the player's method_5720.
 */
package net.solvavel.minefx.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_746;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.impact.ImpactEffect;
import net.solvavel.minefx.client.effects.impact.ImpactVisualConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Triggers the crit flash for the LOCAL player when critical-hit particles are added.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class ClientPlayerEntityMixin {

    /**
     * Critical-hit path.
     * Never cancels — vanilla particles and sound are untouched.
     */
    @Inject(method = "method_7277", at = @At("HEAD"))
    private void minefx$onAddCritParticles(class_1297 target, CallbackInfo ci) {
        // A null target returns before any position can be derived from it.
        if (target == null) return;
        class_746 self = (class_746) (Object) this;
        class_243 spawnPos = target.method_33571().method_1031(0, -target.method_17682() * 0.25, 0);
        class_243 dir = self.method_5720();
        EffectManager.getInstance().spawnEffect(
                new ImpactEffect(ImpactVisualConfig.criticalHit(), dir), spawnPos, ImpactEffect.DEFAULT_LIFETIME_TICKS);
    }

}
