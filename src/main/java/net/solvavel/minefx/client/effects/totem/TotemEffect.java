/*
 * Draws a layered golden burst around one entity, or around a fixed position when there is no live
 * target, and records the target's id in a static set while progress is between 0.08 and 0.44 so
 * other code can query it through isEntityVanished. The constructor builds four keyframe tracks
 * over normalized progress. init draws the random shard, mote and ray parameters from the instance
 * seed once. render then builds every layer from progress, timeSec, the target's position and
 * those parameters, and keeps no state between frames. tick, cleanup and isFinished maintain the
 * shared id set, and the meshes are static fields shared by all instances.
 */
package net.solvavel.minefx.client.effects.totem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;
import net.solvavel.minefx.client.assets.ObjLoader;
import net.solvavel.minefx.client.assets.ObjMesh;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.core.EffectContext;
import net.solvavel.minefx.client.core.EffectInstance;
import net.solvavel.minefx.client.core.EffectSeed;
import net.solvavel.minefx.client.core.Interpolation;
import net.solvavel.minefx.client.core.PerformanceGovernor;
import net.solvavel.minefx.client.core.timeline.FloatTrack;
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.geometry.CameraFacingBand;
import net.solvavel.minefx.client.geometry.MandalaGeometry;
import net.solvavel.minefx.client.geometry.RingGeometry;
import net.solvavel.minefx.client.geometry.SphereGeometry;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * Golden totem activation effect lasting 55 ticks (2.75 sec): barrier dome, runic shard burst,
 * flash, light pillar with rising rings, a ring of plunging holy swords with a shockwave,
 * a hovering astrolabe, a ground mandala, a dual helix, sunburst rays and rising motes.
 * While the effect is in its vanish window the target entity id is recorded in a shared set.
 */
@Environment(EnvType.CLIENT)
public class TotemEffect implements MineFXEffect {

    /**
     * Render turns progress into seconds from this value at 20 ticks per second, so 55 ticks give
     * 2.75 s of animation time.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 55; // 2.75 seconds

    /**
     * Shared by every TotemEffect instance. Each id is held once, so a single remove clears it no
     * matter how many instances added it. ConcurrentHashMap.newKeySet lets adds, removes and
     * contains run without a lock.
     */
    private static final Set<Integer> VANISHED_ENTITY_IDS = ConcurrentHashMap.newKeySet();

    /**
     * Read-only query of the shared set. It is true only while some instance's tick last saw its
     * progress inside the 0.08 to 0.44 window and no later remove has run.
     */
    public static boolean isEntityVanished(int entityId) {
        return VANISHED_ENTITY_IDS.contains(entityId);
    }

    /**
     * Empties the set for all instances at once, including ids whose effects are still running. A
     * running instance adds its id back on its next tick if it is still in the window.
     */
    public static void clearVanishedEntities() {
        VANISHED_ENTITY_IDS.clear();
    }

    /**
     * Loaded lazily by the first render with meshes enabled, then kept for the life of the class.
     * A null value means it is not loaded yet, or that loading failed.
     */
    private static ObjMesh holySwordMesh;
    private static ObjMesh astrolabeMesh;
    private static ObjMesh runicShardMesh;

    /**
     * May be null; render then anchors at instance.getPosition(), and tick, cleanup and isFinished
     * skip all set bookkeeping.
     */
    private final class_1297 targetEntity;

    // === Timeline tracks (normalized progress) ===
    private final FloatTrack flashTrack;         // initial burst flash
    private final FloatTrack pillarTrack;        // light pillar & ground rings
    private final FloatTrack mandalaRadiusTrack; // rune circle expansion
    private final FloatTrack barrierAlphaTrack;  // energy barrier dome alpha

    /** Velocity, size and spin parameters for each exploding shard. */
    @Environment(EnvType.CLIENT)
    public record RunicShardParticle(double vx, double vy, double vz, float size, float rotSpeed,
                                     float rx, float ry, float rz) {}

    /** Pre-simulated parameters for motes rising around the target. */
    @Environment(EnvType.CLIENT)
    public record AscensionMote(
            double ox, double oz,     // horizontal offsets
            float startY, float riseSpeed, // trajectory parameters
            float swayFreq, float swayAmp, // horizontal lateral sway
            float size, float lifeScale, // scaling and size
            int r, int g, int b // RGB colour
    ) {}

    /**
     * These three lists stay null until init runs; render checks for null before the shard,
     * sunburst and mote layers, so a render before init simply omits them.
     */
    private List<RunicShardParticle> runicShards;
    private List<AscensionMote> ascensionMotes;
    private List<class_243> sunburstDirections;

    /**
     * Only stores the target and builds the tracks; all seeded data waits for init, so one object
     * holds no random state until an instance is supplied.
     */
    public TotemEffect(class_1297 targetEntity) {
        this.targetEntity = targetEntity;

        // Flash: quick pop
        this.flashTrack = FloatTrack.builder()
                .add(0f, 0f)
                .add(0.02f, 1.00f, Interpolation::easeOutQuad)
                .add(0.08f, 0.45f, Interpolation::easeInQuad)
                .add(0.14f, 0f)
                .build();

        // Pillar: rising beam + sustained column + fade
        this.pillarTrack = FloatTrack.builder()
                .add(0f,    0f)
                .add(0.38f, 0f)
                .add(0.44f, 1.00f, Interpolation::easeOutCubic)
                .add(0.72f, 0.95f)
                .add(0.92f, 0f,    Interpolation::easeInQuad)
                .build();

        // Rune circle: expands outward over time
        this.mandalaRadiusTrack = FloatTrack.builder()
                .add(0f,    0.2f)
                .add(0.12f, 1.2f, Interpolation::easeOutQuad)
                .add(0.75f, 4.8f, Interpolation::easeOutCubic)
                .build();

        // Energy barrier: fade in, maintain, smooth out fade at end
        this.barrierAlphaTrack = FloatTrack.builder()
                .add(0f,    0f)
                .add(0.06f, 0.9f, Interpolation::easeOutQuad)
                .add(0.35f, 0.6f)
                .add(0.55f, 0f, Interpolation::easeInQuad)
                .build();
    }

    /**
     * Zero-arg constructor.
     * Falls back to no-target (cosmetic) usage.
     */
    public TotemEffect() {
        // Delegates with a null target, so the effect anchors at the instance position and never
        // touches the vanished-id set.
        this(null);
    }

    /**
     * Fills the three parameter lists from the instance seed. The counts scale with the preset
     * particle scale times the governor multiplier, but each has a floor, so the effect never
     * becomes empty.
     */
    @Override
    public void init(EffectContext context, EffectInstance instance) {
        EffectSeed seed = instance.getSeed();
        // Example: a preset scale of 0.5 and a governor multiplier of 0.8 give a pScale of 0.4.
        float pScale = MineFxConfig.getInstance().getPreset().getParticleScale()
                * PerformanceGovernor.getInstance().getParticleScaleMultiplier();

        // Runic Shards Pre-simulation
        int shardCount = Math.max(6, (int)(24 * pScale));
        // The count is 24 times pScale, with a floor of 6. At a pScale of 1 this is 24 shards. At
        // 0.2, 4.8 truncates to 4, and the floor raises it to 6.
        this.runicShards = new ArrayList<>(shardCount);
        for (int i = 0; i < shardCount; i++) {
            // Assuming the seed returns values in [0,1), theta covers a full circle around the
            // vertical axis.
            double theta = seed.nextDouble() * Math.PI * 2.0;
            // Shifting by 0.25 before scaling gives phi in about [-0.21π, 0.64π), so roughly three
            // quarters of the launch elevations point above the horizon.
            double phi = (seed.nextDouble() - 0.25) * Math.PI * 0.85; // biased upward
            // This is launch speed in blocks per second, because render multiplies each velocity
            // by timeSec.
            double speed = seed.nextFloat(7.0f, 18.0f);

            double vx = Math.cos(phi) * Math.cos(theta) * speed;
            // The flat +2.5 lifts every shard. With phi = 0 and a speed of 10, vy is exactly 2.5
            // while vx and vz carry the full 10.
            double vy = Math.sin(phi) * speed * 0.85 + 2.5; // upward baseline bias
            double vz = Math.cos(phi) * Math.sin(theta) * speed;

            float sz = seed.nextFloat(0.16f, 0.35f);
            // This is a spin rate in degrees per second. render uses it on the first axis and 0.75
            // times it on the second.
            float rotSpd = seed.nextFloat(350f, 1100f);
            // The last three random floats are stored as rx, ry and rz, but render never reads
            // them.
            this.runicShards.add(new RunicShardParticle(vx, vy, vz, sz, rotSpd,
                    seed.nextFloat(), seed.nextFloat(), seed.nextFloat()));
        }

        // Ascension Motes Pre-simulation
        int moteCount = Math.max(16, (int)(52 * pScale));
        // The count is 52 times pScale, with a floor of 16. At a pScale of 0.25, 13 is raised to
        // 16.
        this.ascensionMotes = new ArrayList<>(moteCount);
        for (int i = 0; i < moteCount; i++) {
            // angle and radius place each mote in a horizontal disc between 0.15 and 1.8 blocks
            // from the axis. They are fixed here, and render adds only sway to them.
            double angle = seed.nextDouble() * Math.PI * 2.0;
            double radius = seed.nextFloat(0.15f, 1.8f);
            double ox = Math.cos(angle) * radius;
            double oz = Math.sin(angle) * radius;

            // The starting height is relative to the effect origin, which sits at half the
            // target's height. Negative values start the mote below that centre.
            float startY = seed.nextFloat(-0.85f, 0.5f);
            float riseSpeed = seed.nextFloat(2.2f, 5.0f); // smooth constant rise
            float swayFreq = seed.nextFloat(3.0f, 6.0f);
            float swayAmp = seed.nextFloat(0.15f, 0.35f);
            float sz = seed.nextFloat(0.09f, 0.22f);
            // lifeScale stretches or shortens the mote's fade. render divides the shared lifecycle
            // by it, so any value at or above about 1 keeps the mote visible until the window
            // closes.
            float lifeScale = seed.nextFloat(0.7f, 1.25f);

            // Four colour choices, picked by the integer the seed returns here; the final else
            // takes every value other than 0, 1 and 2.
            int choice = seed.nextInt(0, 4);
            int r, g, b;
            if (choice == 0) { // Golden
                r = 255; g = 220; b = 80;
            } else if (choice == 1) { // Near white
                r = 255; g = 255; b = 240;
            } else if (choice == 2) { // Amber
                r = 245; g = 180; b = 45;
            } else { // Jade
                r = 80; g = 245; b = 210;
            }
            this.ascensionMotes.add(new AscensionMote(ox, oz, startY, riseSpeed, swayFreq, swayAmp, sz, lifeScale, r, g, b));
        }

        // Sunburst ray directions (golden-angle spiral over the sphere)
        this.sunburstDirections = new ArrayList<>(18);
        // The 18 directions do not use the seed, so every instance gets the same rays.
        for (int i = 0; i < 18; i++) {
            // phi steps evenly in cosine from near the top to near the bottom. For i = 0, 1 - 1/18
            // ≈ 0.944, so phi ≈ 0.34 rad. This gives an even spread of points over the sphere.
            double phi = Math.acos(1 - 2.0 * (i + 0.5) / 18.0);
            // Each step turns by π(1+√5), about 10.17 rad, which places successive points on a
            // golden-angle spiral around the vertical axis.
            double theta = Math.PI * (1 + Math.sqrt(5)) * i;

            double x = Math.sin(phi) * Math.cos(theta);
            // Scaling y by 0.85 before normalizing flattens the rays toward the horizon. A
            // straight-up ray stays vertical, but tilted rays lean further outward.
            double y = Math.cos(phi) * 0.85;
            double z = Math.sin(phi) * Math.sin(theta);

            // After the y squash each vector is no longer unit length, so it is normalized here.
            // render scales it by 0.45 and beamLen to get the ray ends.
            this.sunburstDirections.add(new class_243(x, y, z).method_1029()); // normalized local directions
        }
    }

    /**
     * Runs once per tick and keeps set membership in step with progress. It adds the id only
     * inside [0.08, 0.44) and removes it on every other tick.
     */
    @Override
    public void tick(EffectContext context, EffectInstance instance) {
        if (targetEntity != null) {
            // A partial tick of 0.0f reads progress at the tick boundary, so the window edges fall
            // on whole-tick progress values.
            float progress = instance.getProgress(0.0f);
            // The window opens just as flashTrack fades from full to 0.45 at 0.08, and closes at
            // 0.44, where pillarTrack reaches full strength and the swords have begun plunging.
            if (progress >= 0.08f && progress < 0.44f) {
                VANISHED_ENTITY_IDS.add(targetEntity.method_5628());
            } else {
                VANISHED_ENTITY_IDS.remove(targetEntity.method_5628());
            }
        }
    }

    /**
     * Builds each layer in turn inside one push/pop pair. matrix is taken right after the origin
     * is placed at the effect, so the flash, helix, sunburst and motes use that unrotated frame.
     * The other layers push their own transforms.
     */
    @Override
    public void render(WorldRenderContext context, EffectInstance instance, float tickDelta) {
        // Unlike tick, this uses tickDelta, so motion stays smooth between ticks.
        float progress = instance.getProgress(tickDelta);
        // Animation time in seconds over the 2.75s (55 ticks) duration
        float timeSec = progress * (DEFAULT_LIFETIME_TICKS / 20.0f);

        // Both values come from the live target when it exists and method_5805 returns true.
        // Otherwise they fall back to the stored position with no yaw.
        class_243 effectPos;
        float bodyYaw;
        if (targetEntity != null && targetEntity.method_5805()) {
            // Centres the effect at half of method_17682 above the point method_30950 returns for
            // this tickDelta. This is why ground-level layers below use y = -0.90.
            effectPos = targetEntity.method_30950(tickDelta).method_1031(0.0, targetEntity.method_17682() * 0.5, 0.0);
            if (targetEntity instanceof class_1309 living) {
                // For class_1309 targets the yaw comes from field_6220 and field_6283 with
                // tickDelta; other entity types use method_61415. The value is used only to
                // counter-rotate the astrolabe.
                bodyYaw = class_3532.method_17821(tickDelta, living.field_6220, living.field_6283);
            } else {
                bodyYaw = targetEntity.method_61415(tickDelta);
            }
        } else {
            effectPos = instance.getPosition();
            bodyYaw = 0.0f; // no rotation context
        }

        // Camera position, falling back to the origin when unavailable
        class_243 camPos = (context.worldState() != null && context.worldState().field_63082 != null)
                ? context.worldState().field_63082.field_63078
                : class_243.field_1353;
        // This is the camera position in the effect's local frame. CameraFacingBand needs it in
        // the same frame as matrix to turn the helix and ray bands toward the viewer.
        class_243 camLocalPos = camPos.method_1020(effectPos);

        class_4587 matrices = context.matrices();
        matrices.method_22903(); // push
        // Offsets by the effect position minus the camera position, so everything after this is
        // drawn relative to the effect origin.
        matrices.method_22904(effectPos.field_1352 - camPos.field_1352, effectPos.field_1351 - camPos.field_1351, effectPos.field_1350 - camPos.field_1350);

        Matrix4f matrix = matrices.method_23760().method_23761();

        // Both config switches must be on for a load to be tried. The layers below check only
        // whether a mesh is non-null, so once loaded a mesh keeps being drawn whatever these flags
        // say later.
        boolean useMeshes = MineFxConfig.getInstance().isEnableBlenderMeshes() && MineFxConfig.getInstance().getPreset().isEnable3DMeshes();
        if (useMeshes) {
            // A failed load leaves the field null, so the load runs again on the next render that
            // has meshes enabled.
            if (holySwordMesh == null) holySwordMesh = ObjLoader.load("/assets/minefx/models/totem_holy_sword.obj");
            if (astrolabeMesh == null) {
                astrolabeMesh = ObjLoader.load("/assets/minefx/models/totem_astrolabe.obj");
                // The halo model is a second path, tried only when the astrolabe model returned
                // null.
                if (astrolabeMesh == null) astrolabeMesh = ObjLoader.load("/assets/minefx/models/totem_halo.obj");
            }
            if (runicShardMesh == null) {
                runicShardMesh = ObjLoader.load("/assets/minefx/models/totem_runic_shard.obj");
                // The glass shard model is the fallback path. If both return null, shards use flat
                // quads instead.
                if (runicShardMesh == null) runicShardMesh = ObjLoader.load("/assets/minefx/models/totem_glass_shard.obj");
            }
        }

        // The barrier and shards go through this consumer; every later layer uses glowConsumer.
        class_4588 fillConsumer = context.consumers().method_73477(class_12249.method_76023());

        // 1. Energy Barrier dome
        float barrierAlpha = barrierAlphaTrack.getValue(progress);
        // barrierAlphaTrack rises to 0.9 by 0.06, eases to 0.6 at 0.35 and reaches 0 at 0.55, so
        // the dome exists only for roughly the first half of the effect.
        if (barrierAlpha > 0.01f) {
            // The radius pulses between 1.87 and 2.03 blocks at 4 rad/s, a little inside the 2.25
            // sword ring.
            float rBarrier = 1.95f + (float) Math.sin(timeSec * 4.0) * 0.08f; // pulsing radius
            // At its peak of 0.9, alpha is 76 out of 255, so the dome stays translucent.
            int aBarrier = (int) (85 * barrierAlpha);
            matrices.method_22903();
            SphereGeometry.render(fillConsumer, matrices.method_23760().method_23761(), rBarrier, 14, 22, 255, 210, 65, aBarrier);
            matrices.method_22909();
        }

        // 2. Pre-simulated Runic Spark Shards Explosion
        if (runicShards != null && progress < 0.35f) {
            // Normalizes the shard phase to 0..1 over progress 0 to 0.35. At progress 0.175 this
            // is 0.5, giving an alpha of 122.
            float shardProg = progress / 0.35f;
            int aShard = (int) (245 * (1.0f - shardProg));
            for (RunicShardParticle shard : runicShards) {
                // Ballistic physics: constant velocity + gravity pull
                double px = shard.vx * timeSec;
                // Uses constant velocity plus 4.5·t², which is a downward acceleration of 9
                // blocks/s². The phase ends at timeSec ≈ 0.96, so at vy = 2.5 a shard is about 1.8
                // blocks below its start by then.
                double py = shard.vy * timeSec - 4.5 * timeSec * timeSec;
                double pz = shard.vz * timeSec;

                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(shard.rotSpeed * timeSec));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(shard.rotSpeed * 0.75f * timeSec));

                // Shrinks linearly to 65% of the base size by the end of the phase.
                float s = shard.size * (1.0f - shardProg * 0.35f);

                if (runicShardMesh != null) {
                    // Scaling comes after the translate and rotations, so only the mesh is scaled,
                    // not its flight path.
                    matrices.method_22905(s, s, s);
                    runicShardMesh.render(fillConsumer, matrices.method_23760().method_23761(), 255, 235, 140, aShard);
                } else {
                    // The fallback is a flat square of half-size s in the rotated local XY plane;
                    // quadBoth is used because spinning shows both sides.
                    PrimitiveRenderer.quadBoth(fillConsumer, matrices.method_23760().method_23761(), -s, -s, 0, s, -s, 0, s, s, 0, -s, s, 0, 255, 235, 140, aShard);
                }
                matrices.method_22909();
            }
        }

        class_4588 glowConsumer = context.consumers().method_73477(class_12249.method_76003());

        // 3. Initial Visual Detonation Flash
        float flashIntensity = flashTrack.getValue(progress);
        if (flashIntensity > 0.01f) {
            // At full intensity each quad spans ±4.8 blocks; both shrink with intensity.
            float fSize = 4.8f * flashIntensity;
            int aFlash = (int) (255 * flashIntensity);
            PrimitiveRenderer.quadBoth(glowConsumer, matrix, -fSize, -fSize, 0, fSize, -fSize, 0, fSize, fSize, 0, -fSize, fSize, 0, 255, 255, 240, aFlash);
            // Perpendicular quad in cyan
            PrimitiveRenderer.quadBoth(glowConsumer, matrix, 0, -fSize, -fSize, 0, -fSize, fSize, 0, fSize, fSize, 0, fSize, -fSize, 100, 245, 220, aFlash);
        }

        // 4. Golden Light Pillar (layered vertical bands + rising rings)
        float pillarIntensity = pillarTrack.getValue(progress);
        // pillarTrack stays 0 until 0.38, jumps to 1 by 0.44, holds near 0.95 until 0.72, then
        // fades out by 0.92.
        if (pillarIntensity > 0.01f) {
            int aPillar = (int) (230 * pillarIntensity);
            // The beam widens as it fades: at intensity 1 the radius is 1.19, and at 0.5 it is 1.4
            // × 0.975 = 1.365.
            float beamRadius = 1.4f * (0.85f + (1.0f - pillarIntensity) * 0.25f);
            float startY = -0.9f; // ground
            float pillarHeight = 34.0f; // tall column

            matrices.method_22903();
            Matrix4f pMatrix = matrices.method_23760().method_23761();

            // Bottom ground ring footprint
            RingGeometry.renderHorizontalDetailed(glowConsumer, pMatrix, 0.0f, beamRadius * 1.8f, 32, startY + 0.04f, 255, 235, 140, (int)(aPillar * 0.7f), 255, 180, 40, 0);

            // 4 criss-crossing vertical layered bands
            for (int angleDeg : new int[]{0, 45, 90, 135}) {
                // Four planes 45° apart, all through the vertical axis, so from any side several
                // bands overlap into a round-looking beam.
                double rad = Math.toRadians(angleDeg);
                float nx = (float) Math.cos(rad);
                float nz = (float) Math.sin(rad);

                // Outer layer (transparent at the edges, brighter at the axis)
                float halfW = beamRadius;
                float x0 = -nx * halfW, z0 = -nz * halfW;
                float x1 = nx * halfW, z1 = nz * halfW;
                float xC0 = 0f, zC0 = 0f;
                int alphaCore = (int)(aPillar * 0.4f);
                int alphaEnd = (int)(aPillar * 0.12f);

                // Light pillar outer layers
                glowConsumer.method_22918(pMatrix, x0, startY, z0).method_1336(255, 210, 60, 0);
                glowConsumer.method_22918(pMatrix, xC0, startY, zC0).method_1336(255, 235, 160, alphaCore);
                glowConsumer.method_22918(pMatrix, xC0, startY + pillarHeight, zC0).method_1336(255, 245, 200, alphaEnd);
                glowConsumer.method_22918(pMatrix, x0, startY + pillarHeight, z0).method_1336(255, 200, 40, 0);

                glowConsumer.method_22918(pMatrix, x0, startY + pillarHeight, z0).method_1336(255, 200, 40, 0);
                glowConsumer.method_22918(pMatrix, xC0, startY + pillarHeight, zC0).method_1336(255, 245, 200, alphaEnd);
                glowConsumer.method_22918(pMatrix, xC0, startY, zC0).method_1336(255, 235, 160, alphaCore);
                glowConsumer.method_22918(pMatrix, x0, startY, z0).method_1336(255, 210, 60, 0);

                // Same pair for the other half, from the axis out to x1/z1, so every plane is
                // fully covered edge to edge.
                glowConsumer.method_22918(pMatrix, xC0, startY, zC0).method_1336(255, 235, 160, alphaCore);
                glowConsumer.method_22918(pMatrix, x1, startY, z1).method_1336(255, 210, 60, 0);
                glowConsumer.method_22918(pMatrix, x1, startY + pillarHeight, z1).method_1336(255, 200, 40, 0);
                glowConsumer.method_22918(pMatrix, xC0, startY + pillarHeight, zC0).method_1336(255, 245, 200, alphaEnd);

                glowConsumer.method_22918(pMatrix, xC0, startY + pillarHeight, zC0).method_1336(255, 245, 200, alphaEnd);
                glowConsumer.method_22918(pMatrix, x1, startY + pillarHeight, z1).method_1336(255, 200, 40, 0);
                glowConsumer.method_22918(pMatrix, x1, startY, z1).method_1336(255, 210, 60, 0);
                glowConsumer.method_22918(pMatrix, xC0, startY, zC0).method_1336(255, 235, 160, alphaCore);

                // Inner bright core band
                float coreW = beamRadius * 0.32f;
                float cx0 = -nx * coreW, cz0 = -nz * coreW;
                float cx1 = nx * coreW, cz1 = nz * coreW;

                // Front face
                glowConsumer.method_22918(pMatrix, cx0, startY, cz0).method_1336(255, 255, 250, (int)(aPillar * 0.8f));
                glowConsumer.method_22918(pMatrix, cx1, startY, cz1).method_1336(255, 255, 250, (int)(aPillar * 0.8f));
                glowConsumer.method_22918(pMatrix, cx1, startY + pillarHeight, cz1).method_1336(255, 250, 220, (int)(aPillar * 0.2f));
                glowConsumer.method_22918(pMatrix, cx0, startY + pillarHeight, cz0).method_1336(255, 250, 220, (int)(aPillar * 0.2f));

                // Back-face mirror
                glowConsumer.method_22918(pMatrix, cx0, startY + pillarHeight, cz0).method_1336(255, 250, 220, (int)(aPillar * 0.2f));
                glowConsumer.method_22918(pMatrix, cx1, startY + pillarHeight, cz1).method_1336(255, 250, 220, (int)(aPillar * 0.2f));
                glowConsumer.method_22918(pMatrix, cx1, startY, cz1).method_1336(255, 255, 250, (int)(aPillar * 0.8f));
                glowConsumer.method_22918(pMatrix, cx0, startY, cz0).method_1336(255, 255, 250, (int)(aPillar * 0.8f));
            }

            // Rising rings along the light pillar
            for (int r = 0; r < 3; r++) {
                // Each ring climbs 8.5 blocks per second, and the three start 5.5 blocks apart.
                // The modulo sends a ring back to the ground after 22 blocks, well short of the
                // 34-block pillar.
                float ringY = startY + (float)((timeSec * 8.5 + r * 5.5) % 22.0); // wraps every 22 blocks
                // Fades linearly with height. At timeSec 1.0, ring 0 sits 8.5 blocks up with alpha
                // factor (1 − 8.5/22) ≈ 0.61 times the pillar intensity.
                float ringAlpha = (1.0f - ((ringY - startY) / 22.0f)) * pillarIntensity;
                if (ringAlpha > 0.05f) {
                    // Each ring breathes between 0.7 and 1.0 of the beam radius, offset by its
                    // index so the rings do not pulse together.
                    float rRad = beamRadius * (0.85f + (float)Math.sin(timeSec * 3.0 + r) * 0.15f);
                    RingGeometry.renderHorizontalDetailed(glowConsumer, pMatrix, rRad * 0.7f, rRad, 28, ringY, 255, 225, 100, (int)(180 * ringAlpha), 255, 225, 100, 0);
                }
            }

            matrices.method_22909();
        }

        // 5. Holy Swords (OBJ mesh):
        // Six swords hover in a ring, plunge down and stay planted.
        if (progress < 0.88f && holySwordMesh != null) {
            // Fades in over progress 0 to 0.10, holds at 1 until 0.70, then fades out by 0.88. At
            // 0.79 this is 1 − 0.09/0.18 = 0.5.
            float swordAlpha = (progress < 0.10f) ? (progress / 0.10f) : (progress < 0.70f ? 1.0f : 1.0f - (progress - 0.70f) / 0.18f);
            int aSword = (int) (255 * swordAlpha);

            // Multi-stage sword height by progress:
            // - Hovers 0.0–0.42
            // - Plunges down 0.42–0.52
            // - Stays planted 0.52–0.88
            double swordY;
            if (progress < 0.42f) {
                // Hovering in air
                swordY = 1.15 + Math.sin(timeSec * 24.0) * 0.04; // hum
            } else if (progress < 0.52f) {
                // Rapid plunge
                float plungeT = (progress - 0.42f) / 0.10f;
                // Cubic easing means the sword barely moves at first and is fastest at impact. At
                // plungeT 0.5, plungeEase is 0.125, so swordY is about 0.89.
                float plungeEase = plungeT * plungeT * plungeT; // cubic acceleration drop
                // A 2.05 drop from 1.15 ends at exactly -0.90, matching the planted height and the
                // shockwave's ground level, so there is no jump between stages.
                swordY = 1.15 - plungeEase * 2.05;
            } else {
                // Planted in ground with gentle sway
                swordY = -0.90 + Math.sin((timeSec - 0.5) * 8.0) * 0.015;
            }

            double ringRadius = 2.25;
            for (int i = 0; i < 6; i++) {
                // The six swords are 60° apart, and the ring turns 0.25 rad/s, about 40° over the
                // whole effect.
                double swordAngle = i * (Math.PI / 3.0) + timeSec * 0.25; // slow ring rotation
                double sx = Math.cos(swordAngle) * ringRadius;
                double sz = Math.sin(swordAngle) * ringRadius;

                matrices.method_22903();
                matrices.method_22904(sx, swordY, sz);
                // Orient sword by its angle on the ring
                float yawDeg = (float) Math.toDegrees(-swordAngle) + 90f;
                matrices.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));
                // Flip the sword upside down
                matrices.method_22907(class_7833.field_40714.rotationDegrees(180f));
                // Small fixed tilt
                matrices.method_22907(class_7833.field_40718.rotationDegrees(8f));

                float swordScale = 0.85f;
                matrices.method_22905(swordScale, swordScale, swordScale);

                holySwordMesh.render(glowConsumer, matrices.method_23760().method_23761(), 255, 210, 65, aSword);
                // Bright inner pass
                matrices.method_22905(0.96f, 0.96f, 0.96f);
                holySwordMesh.render(glowConsumer, matrices.method_23760().method_23761(), 255, 255, 245, (int)(aSword * 0.85f));
                matrices.method_22909();
            }

            // 5a. Impact Shockwave (starts with the plunge at progress = 0.42)
            if (progress >= 0.42f && progress < 0.65f) {
                // Over 0.23 of progress the wave grows from the sword ring by 3.8 blocks. At
                // shockProg 0.5 the radius is 4.15 and alpha is 120.
                float shockProg = (progress - 0.42f) / 0.23f;
                float shockRadius = (float)(ringRadius + shockProg * 3.8f);
                int aShock = (int)(240 * (1.0f - shockProg));
                matrices.method_22903();
                matrices.method_22904(0.0, -0.90, 0.0);
                RingGeometry.renderHorizontal(glowConsumer, matrices.method_23760().method_23761(), shockRadius - 0.35f, shockRadius, 36, 255, 215, 70, aShock, 0);
                // Inner ring
                RingGeometry.renderHorizontal(glowConsumer, matrices.method_23760().method_23761(), shockRadius * 0.75f - 0.2f, shockRadius * 0.75f, 28, 80, 245, 210, (int)(aShock * 0.6f), 0);
                matrices.method_22909();
            }
        }

        // 6. Astrolabe (OBJ mesh):
        // Hovers above the target, spinning and swaying.
        if (progress > 0.40f && progress < 0.92f && astrolabeMesh != null) {
            // Ramps from 0 at 0.40 to 1 at 0.50, then down to 0 at 0.92, matching the outer bounds
            // of the condition.
            float astroAlphaFactor = progress < 0.50f ? (progress - 0.40f) / 0.10f : 1.0f - (progress - 0.50f) / 0.42f;
            int aAstro = (int) (245 * astroAlphaFactor);

            matrices.method_22903();
            // Rotating by -bodyYaw before the spin ties the astrolabe's starting orientation to
            // the target's body direction.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-bodyYaw));
            // Gentle vertical bobbing
            matrices.method_22904(0.0, 1.45 + Math.sin(timeSec * 3.5) * 0.07, 0.0);

            // Spinning and sway
            matrices.method_22907(class_7833.field_40716.rotationDegrees(timeSec * 80f)); // Y-axis spin
            matrices.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(timeSec * 2.8) * 16f)); // sway X
            matrices.method_22907(class_7833.field_40718.rotationDegrees((float) Math.cos(timeSec * 2.2) * 12f)); // tilt Z

            float astroScale = 0.72f;
            matrices.method_22905(astroScale, astroScale, astroScale);

            astrolabeMesh.render(glowConsumer, matrices.method_23760().method_23761(), 255, 225, 80, aAstro);
            // Bright inner pass
            matrices.method_22905(0.98f, 0.98f, 0.98f);
            astrolabeMesh.render(glowConsumer, matrices.method_23760().method_23761(), 255, 255, 250, (int)(aAstro * 0.75f));
            matrices.method_22909();
        }

        // 7. Rune Mandala on the ground (expanding circles)
        float mRadius = mandalaRadiusTrack.getValue(progress);
        // The 0.25 threshold skips only the first few frames, when the radius is still near its
        // 0.2 starting value.
        if (mRadius > 0.25f && progress < 0.88f) {
            // Peaks at 1 at 0.15 and falls to exactly 0 at 0.88, the same point where the
            // condition ends the layer.
            float mandalaAlpha = progress < 0.15f ? progress / 0.15f : 1.0f - (progress - 0.15f) / 0.73f;
            int aMandala = (int) (225 * mandalaAlpha);

            matrices.method_22903();
            matrices.method_22904(0.0, -0.90, 0.0); // ground level
            MandalaGeometry.render(glowConsumer, matrices.method_23760().method_23761(), mRadius, timeSec, 255, 215, 65, aMandala);
            matrices.method_22909();
        }

        // 8. Dual Helix rising around target
        if (progress > 0.10f && progress < 0.90f) {
            // Reaches 1 at 0.25, then fades to 0 at 0.90, the end of the window.
            float helixAlphaFactor = progress < 0.25f ? (progress - 0.10f) / 0.15f : 1.0f - (progress - 0.25f) / 0.65f;
            int aHelix = (int) (235 * helixAlphaFactor);

            int segments = 26;
            for (int arm = 0; arm < 2; arm++) {
                // The two arms are half a turn apart, one gold and one cyan-green.
                double phaseOffset = arm * Math.PI;
                int hr = arm == 0 ? 255 : 85;
                int hg = arm == 0 ? 225 : 245;
                int hb = arm == 0 ? 80 : 215;

                class_243 prevPt = null;
                for (int s = 0; s <= segments; s++) {
                    float u = (float) s / segments;
                    // spiraling upward around the target
                    double y = (u * 3.6) - 0.9 + timeSec * 1.6; // continuous rising spiral upward
                    double angle = phaseOffset + u * Math.PI * 4.5 + timeSec * 4.2;
                    // The radius bulges from 0.90 at the ends to 1.25 at mid-height, so the helix
                    // swells around the body.
                    double rHelix = 0.90 + 0.35 * Math.sin(u * Math.PI);

                    double x = Math.cos(angle) * rHelix;
                    double z = Math.sin(angle) * rHelix;
                    class_243 currPt = new class_243(x, y, z);

                    // The first point only seeds prevPt, so 26 segments are drawn between the 27
                    // points.
                    if (prevPt != null) {
                        CameraFacingBand.renderSegment(glowConsumer, matrix, prevPt, currPt, camLocalPos, 0.075f, hr, hg, hb, aHelix);
                    }
                    prevPt = currPt;
                }
            }
        }

        // 9. Sunburst rays bursting from the center
        if (sunburstDirections != null && progress < 0.40f) {
            // Normalizes the burst over progress 0 to 0.40. The rays shorten from 4.2 to 2.52
            // blocks while alpha fades to 0.
            float burstProg = progress / 0.40f;
            float beamLen = 4.2f * (1.0f - burstProg * 0.4f); // contracts over time
            int aBeam = (int) (245 * (1.0f - burstProg));

            for (class_243 dir : sunburstDirections) {
                // Starting each ray 0.45 out leaves a small gap around the centre.
                class_243 start = dir.method_1021(0.45);
                class_243 end = dir.method_1021(beamLen);
                // The band width halves over the burst, from 0.085 to 0.0425.
                CameraFacingBand.renderSegment(glowConsumer, matrix, start, end, camLocalPos, 0.085f * (1f - burstProg * 0.5f), 255, 235, 120, aBeam);
            }
        }

        // 10. Pre-simulated rising motes
        if (ascensionMotes != null && progress > 0.06f && progress < 0.90f) {
            // Maps the mote window 0.06 to 0.90 onto 0 to 1.
            float moteProg = (progress - 0.06f) / 0.84f; // normalized mote lifecycle progress
            for (AscensionMote mote : ascensionMotes) {
                // Each mote's own life runs at 1/lifeScale speed. With lifeScale 0.7 it hits 1 and
                // is skipped from moteProg 0.7 onward, while lifeScale 1.25 reaches only 0.8 by
                // the window's end.
                float mLife = moteProg / mote.lifeScale;
                if (mLife >= 1.0f) continue;

                // Lateral sinusoidal sway
                double swayX = Math.sin(timeSec * mote.swayFreq) * mote.swayAmp;
                double swayZ = Math.cos(timeSec * mote.swayFreq * 0.85) * mote.swayAmp;

                double px = mote.ox + swayX;
                double pz = mote.oz + swayZ;
                // The height is measured from effect start, not from the mote window. By the time
                // the window opens at 0.06, a mote with riseSpeed 5 has already climbed about 0.8
                // blocks.
                double py = mote.startY + mote.riseSpeed * timeSec; // constant smooth upward rise

                int aMote = (int)(245 * (1.0f - mLife));
                float size = mote.size * (1.0f - mLife * 0.3f);

                // Each quad lies in the local XY plane at fixed z and is not turned toward the
                // camera; quadBoth makes it visible from both sides.
                PrimitiveRenderer.quadBoth(glowConsumer, matrix,
                        (float)(px - size), (float)(py - size), (float)pz,
                        (float)(px + size), (float)(py - size), (float)pz,
                        (float)(px + size), (float)(py + size), (float)pz,
                        (float)(px - size), (float)(py + size), (float)pz,
                        mote.r, mote.g, mote.b, aMote);
            }
        }

        // Matches the push at the start of render. Every branch above pops what it pushed, so the
        // stack stays balanced.
        matrices.method_22909(); // pop
    }

    /**
     * Removes the id when the instance is torn down, so an effect that ends inside the window does
     * not leave its target in the set.
     */
    @Override
    public void cleanup(EffectInstance instance) {
        if (targetEntity != null) {
            VANISHED_ENTITY_IDS.remove(targetEntity.method_5628());
        }
    }

    @Override
    public boolean isFinished(EffectInstance instance) {
        // Also removes the id as soon as age reaches the lifetime, so the target leaves the set
        // even if cleanup comes later or not at all.
        boolean finished = instance.getAge() >= instance.getMaxLifetime();
        if (finished && targetEntity != null) {
            VANISHED_ENTITY_IDS.remove(targetEntity.method_5628());
        }
        return finished;
    }
}
