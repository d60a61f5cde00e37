package net.solvavel.minefx.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_922;
import net.solvavel.minefx.client.effects.totem.TotemEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides totem casters while they are vanished by a totem effect.
 *
 * The render state is flagged at the end of its update; feature layers and the
 * shadow are then suppressed for flagged states.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    // ── TOTEM ──────────────────────────────────────────────────────────────────

    /**
     * Set the flags at the TAIL of the render state update so the values written
     * by the update itself do not overwrite them.
     */
    @Inject(
            method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V",
            at = @At("TAIL")
    )
    private void minefx$hideTotemAscendingEntity(class_1309 entity,
                                                   class_10042 state,
                                                   float tickProgress,
                                                   CallbackInfo ci) {
        // The lookup is by entity ID; states of entities that are not vanished keep the values the
        // update wrote.
        if (entity != null && TotemEffect.isEntityVanished(entity.method_5628())) {
            state.field_53333 = true;
            state.field_53461 = true;
        }
    }

    /** Feature layers — skipped when both flags are set. */
    @Inject(method = "method_62483", at = @At("HEAD"), cancellable = true)
    private void minefx$suppressFeaturesWhenVanished(class_10042 state,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // Requires both flags, while the shadow hook needs only field_53333, so a state with one
        // flag set keeps its layers.
        if (state.field_53333 && state.field_53461) cir.setReturnValue(false);
    }

    /** Shadow — radius 0 when the state is flagged. */
    @Inject(method = "method_55831(Lnet/minecraft/class_10017;)F", at = @At("HEAD"), cancellable = true)
    private void minefx$suppressShadowWhenVanished(class_10017 state,
                                                     CallbackInfoReturnable<Float> cir) {
        // Any state with field_53333 set loses its shadow, whether or not this mixin set the flag.
        if (state.field_53333) cir.setReturnValue(0.0F);
    }

}
