/*
 * Immutable bundle of client, world, camera position and partial tick that is passed to effects;
 * ofTick builds one for simulation steps, ofRender for frames.
 */
package net.solvavel.minefx.client.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public record EffectContext(
        class_310 client,
        class_638 world,
        class_243 cameraPos,
        float tickDelta
) {
    public static EffectContext ofTick(class_310 client, class_638 world) {
        // Falls back to class_243.field_1353 when field_1773 or its method_19418 result is null,
        // and uses a fixed tickDelta of 1.0 since a tick step has no partial time.
        class_243 camPos = (client.field_1773 != null && client.field_1773.method_19418() != null) ?
                client.field_1773.method_19418().method_71156() : class_243.field_1353;
        return new EffectContext(client, world, camPos, 1.0f);
    }

    public static EffectContext ofRender(class_310 client, class_638 world, class_243 cameraPos, float tickDelta) {
        return new EffectContext(client, world, cameraPos, tickDelta);
    }
}
