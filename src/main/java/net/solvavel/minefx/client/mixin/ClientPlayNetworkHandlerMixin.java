/*
 * Injects at the head of four packet-handling methods of class_634 and turns explosion, totem,
 * entity-animation and entity-damage packets into MineFX effects spawned through the EffectManager
 * singleton. Each hook checks the packet, resolves entities through the world returned by
 * method_2890, and works out a spawn position and sometimes a direction. It then calls spawnEffect
 * with the effect's default lifetime. No hook cancels its callback, so vanilla handling still runs
 * afterwards, and each body catches Throwable and logs it, so an error inside a hook does not
 * propagate into the handler.
 */
package net.solvavel.minefx.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2616;
import net.minecraft.class_2663;
import net.minecraft.class_2664;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8103;
import net.minecraft.class_8143;
import net.solvavel.minefx.MineFx;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.explosion.ExplosionEffect;
import net.solvavel.minefx.client.effects.impact.ImpactEffect;
import net.solvavel.minefx.client.effects.impact.ImpactVisualConfig;
import net.solvavel.minefx.client.effects.totem.TotemEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

    /**
     * Hook explosion packet to spawn MineFX ExplosionEffect.
     * Explosions carrying certain particle types are skipped.
     */
    @Inject(method = "method_11124", at = @At("HEAD"))
    private void minefx$onExplosion(class_2664 packet, CallbackInfo ci) {
        try {
            if (packet == null) return;
            class_243 center = packet.comp_2883();
            if (center == null) return;
            class_2394 particleParams = packet.comp_2885();
            // A packet with no particle parameters is not filtered and always produces an
            // explosion effect.
            if (particleParams != null) {
                class_2396<?> pType = particleParams.method_10295();
                // Any of these four particle types suppresses the MineFX explosion entirely; every
                // other type falls through to the spawn.
                if (pType == class_2398.field_47494 || pType == class_2398.field_50252
                        || pType == class_2398.field_49140 || pType == class_2398.field_49139) {
                    return;
                }
            }
            EffectManager.getInstance().spawnEffect(
                    new ExplosionEffect(packet.comp_4594()), center, ExplosionEffect.DEFAULT_LIFETIME_TICKS);
        } catch (Throwable t) {
            MineFx.LOGGER.error("MineFX: Error handling explosion packet", t);
        }
    }

    /**
     * Hook entity status packet — totem only (status 35).
     */
    @Inject(method = "method_11148", at = @At("HEAD"))
    private void minefx$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        try {
            if (packet == null) return;
            if (packet.method_11470() != 35) return;

            class_634 self = (class_634) (Object) this;
            // Entity lookup needs the world from method_2890, so there is nothing to resolve while
            // it is null.
            if (self.method_2890() == null) return;
            class_1297 entity = packet.method_11469(self.method_2890());
            if (entity == null) return;

            // Spawn at half the entity's height above its position.
            class_243 spawnPos =
                    entity.method_73189().method_1031(0, entity.method_17682() * 0.5, 0);
            // Worked example: an entity whose method_17682 is 1.8 gets its totem effect 0.9 above
            // its method_73189 position.
            EffectManager.getInstance().spawnEffect(
                    new TotemEffect(entity), spawnPos, TotemEffect.DEFAULT_LIFETIME_TICKS);
        } catch (Throwable t) {
            MineFx.LOGGER.error("MineFX: Error handling totem packet", t);
        }
    }

    /**
     * Hook entity animation packet — melee / critical attacks.
     * Animations on the local player are ignored.
     */
    @Inject(method = "method_11160", at = @At("HEAD"))
    private void minefx$onEntityAnimation(class_2616 packet, CallbackInfo ci) {
        try {
            if (packet == null) return;
            int animId = packet.method_11267();
            // Only ids 4 and 5 continue; below, 4 selects the critical-hit config and 5 the melee
            // config.
            if (animId != 4 && animId != 5) return;

            class_634 self = (class_634) (Object) this;
            if (self.method_2890() == null) return;
            class_1297 target = self.method_2890().method_8469(packet.method_11269());
            if (target == null) return;

            class_310 mc = class_310.method_1551();
            // Hits landing on the local player itself produce no flash.
            if (mc.field_1724 != null && target == mc.field_1724) return;

            // Spawns a quarter of the target's height below its method_33571 point, e.g. 0.45
            // lower for a height of 1.8; the damage hook and both local-attack mixins use the same
            // offset.
            class_243 spawnPos =
                    target.method_33571().method_1031(0, -target.method_17682() * 0.25, 0);
            // The direction comes from the local player's view, not from whoever attacked; without
            // a local player it falls back to +Z.
            class_243 dir = mc.field_1724 != null ? mc.field_1724.method_5720() : new class_243(0, 0, 1);
            ImpactVisualConfig config = animId == 4
                    ? ImpactVisualConfig.criticalHit()
                    : ImpactVisualConfig.meleeHit();
            EffectManager.getInstance().spawnEffect(
                    new ImpactEffect(config, dir), spawnPos, ImpactEffect.DEFAULT_LIFETIME_TICKS);
        } catch (Throwable t) {
            MineFx.LOGGER.error("MineFX: Error handling entity animation packet", t);
        }
    }

    /**
     * Hook entity-damage packet on living entities.
     * Projectile damage spawns a projectile hit; other tagged melee damage spawns a melee hit
     * unless the local player dealt it.
     */
    @Inject(method = "method_49034", at = @At("HEAD"))
    private void minefx$onEntityDamage(class_8143 packet, CallbackInfo ci) {
        try {
            if (packet == null) return;
            class_634 self = (class_634) (Object) this;
            if (self.method_2890() == null) return;
            class_1297 victim = self.method_2890().method_8469(packet.comp_1267());
            // The instanceof test also rejects a null lookup result, so victim is non-null from
            // here on.
            if (!(victim instanceof class_1309)) return;

            class_1282 source = packet.method_49071(self.method_2890());

            // Direction from the damage origin towards the victim.
            class_243 strikeDir;
            // Direction sources in priority order: the attacker entity's position, then the
            // source's method_5510 position, then the victim's own method_5720 passed through
            // method_22882.
            class_1297 attacker = source.method_5526();
            if (attacker != null) {
                strikeDir = victim.method_73189().method_1020(attacker.method_73189()).method_1029();
            } else if (source.method_5510() != null) {
                strikeDir = victim.method_73189().method_1020(source.method_5510()).method_1029();
            } else {
                strikeDir = victim.method_5720().method_22882();
            }
            // A direction whose method_1027 value is under 0.001 is treated as unusable, for
            // example when attacker and victim share a position, and is replaced by +Z.
            if (strikeDir.method_1027() < 0.001) strikeDir = new class_243(0, 0, 1);

            class_243 spawnPos =
                    victim.method_33571().method_1031(0, -victim.method_17682() * 0.25, 0);

            // The projectile tag is tested first, so damage carrying both tags gets the projectile
            // config and skips the local-player check; damage with neither tag spawns nothing.
            if (source.method_48789(class_8103.field_42247)) {
                EffectManager.getInstance().spawnEffect(
                        new ImpactEffect(ImpactVisualConfig.projectileHit(), strikeDir),
                        spawnPos, ImpactEffect.DEFAULT_LIFETIME_TICKS);
            } else if (source.method_48789(class_8103.field_50104)) {
                // Melee — skip if dealt by the local player.
                class_310 mc = class_310.method_1551();
                // The attacker is matched to the local player by method_5628 id. Melee from the
                // local player is skipped because ClientPlayerInteractionManagerMixin already
                // spawns that flash when the attack is made.
                if (source.method_5529() != null && mc.field_1724 != null
                        && source.method_5529().method_5628() == mc.field_1724.method_5628()) return;
                EffectManager.getInstance().spawnEffect(
                        new ImpactEffect(ImpactVisualConfig.meleeHit(), strikeDir),
                        spawnPos, ImpactEffect.DEFAULT_LIFETIME_TICKS);
            }
        } catch (Throwable t) {
            MineFx.LOGGER.error("MineFX: Error handling entity damage packet", t);
        }
    }
}
