package net.solvavel.minefx.client.rendering;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10041;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1538;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.lightning.LightningEffect;

/**
 * Replaces the vanilla lightning renderer: draws nothing itself and spawns
 * a MineFX lightning effect once per bolt entity.
 */
@Environment(EnvType.CLIENT)
public class MineFXLightningEntityRenderer extends class_897<class_1538, class_10041> {

    // Entity IDs we've already spawned a MineFX bolt for, with the time they were claimed.
    private static final Map<Integer, Long> PROCESSED_ENTITY_IDS = new ConcurrentHashMap<>();
    /**
     * Claims older than this are dropped only once the map exceeds 512 entries; below that nothing
     * expires.
     */
    private static final long PROCESSED_EXPIRY_MS = 30_000;

    public MineFXLightningEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_10041 method_55269() {
        return new class_10041();
    }

    @Override
    public void method_62354(class_1538 entity, class_10041 state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.field_53445 = entity.field_7186;

        int entityId = entity.method_5628();
        long now = System.currentTimeMillis();

        // Pruning is lazy: at 513 entries, those claimed more than 30,000 ms ago are removed. A
        // pruned ID that is seen again spawns a new effect.
        if (PROCESSED_ENTITY_IDS.size() > 512) {
            PROCESSED_ENTITY_IDS.entrySet().removeIf(e -> now - e.getValue() > PROCESSED_EXPIRY_MS);
        }

        // Only the first claim of this entity ID spawns an effect.
        if (PROCESSED_ENTITY_IDS.putIfAbsent(entityId, now) == null) {
            // putIfAbsent is atomic on a ConcurrentHashMap, so concurrent updates for one ID spawn
            // at most one effect.
            class_243 pos = new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
            EffectManager.getInstance().spawnEffect(new LightningEffect(), pos, LightningEffect.DEFAULT_LIFETIME_TICKS, entity.field_7186);
        }
    }

    /**
     * Nothing is drawn; the spawned effect is the only visible bolt.
     */
    @Override
    public void method_3936(class_10041 state, class_4587 matrices, class_11659 queue, class_12075 camera) {}

    @Override
    protected boolean method_62406(class_1538 entity) {
        return false;
    }

    /** Clears the record of handled lightning entities. */
    public static void clearProcessedEntities() {
        // After this, any bolt entity whose state is updated again spawns a second effect.
        PROCESSED_ENTITY_IDS.clear();
    }
}
