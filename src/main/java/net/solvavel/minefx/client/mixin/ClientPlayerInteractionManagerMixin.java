package net.solvavel.minefx.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_636;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.impact.ImpactEffect;
import net.solvavel.minefx.client.effects.impact.ImpactVisualConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side prediction for melee hit flashes.
 *
 * The attack hook fires on the client the moment the player attacks, without
 * waiting for a server packet.
 *
 * Not cancelled — vanilla particles / sound remain intact; only our effect layer is added.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void minefx$onAttackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Attacks with a positive field_6017 while not on ground spawn nothing; on ground always
        // passes, whatever field_6017 holds.
        if (player == null || target == null) return;
        // Skip while falling and airborne.
        if (player.field_6017 > 0 && !player.method_24828()) return;

        class_243 spawnPos = target.method_33571().method_1031(0, -target.method_17682() * 0.25, 0);
        class_243 dir = player.method_5720();
        // Spawned before the server confirms the hit, so it shows even if the attack is later
        // rejected.
        EffectManager.getInstance().spawnEffect(
                new ImpactEffect(ImpactVisualConfig.meleeHit(), dir), spawnPos, ImpactEffect.DEFAULT_LIFETIME_TICKS);
    }
}
