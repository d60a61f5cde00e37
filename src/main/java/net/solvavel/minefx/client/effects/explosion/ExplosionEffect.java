/*
 * Draws a client-side explosion as layered passes (fireball, smoke, debris, streamers, flash,
 * glow, shockwave rings and sparks), each shaped by the instance's normalized progress. The
 * constructor builds keyframe tracks for the flash, the fireball radius and color, and the
 * shockwave radius. Init draws per-particle parameters from the instance seed and scales their
 * counts by power and the particle-scale settings. Render then evaluates the tracks and
 * closed-form motion every frame, so tick has nothing to step. When meshes are enabled they are
 * loaded lazily into static fields shared by every instance, and procedural geometry is drawn in
 * their place otherwise.
 */
package net.solvavel.minefx.client.effects.explosion;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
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
import net.solvavel.minefx.client.core.timeline.ColorTrack;
import net.solvavel.minefx.client.core.timeline.FloatTrack;
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.geometry.CameraFacingBand;
import net.solvavel.minefx.client.geometry.RingGeometry;
import net.solvavel.minefx.client.geometry.TurbulentGeometry;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class ExplosionEffect implements MineFXEffect {

    /**
     * Used only to turn progress into seconds: 32 ticks over 20 gives a 1.6 s timeline whatever
     * the instance's own max lifetime is; isFinished uses that lifetime instead.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 32;

    /**
     * Shared by all instances and filled on the first frame that has meshes enabled. A field left
     * null is tried again on each later frame, and the procedural path is drawn meanwhile.
     */
    private static ObjMesh plumeMesh = null;
    private static ObjMesh smokeMesh = null;
    private static ObjMesh debrisMesh = null;

    /**
     * Per-puff smoke parameters from init: an offset on a ring around the anchor, outward drift,
     * rise, growth, spin, and a gray level used for red and green with blue raised by 5%.
     */
    @Environment(EnvType.CLIENT)
    public record SmokePuff(double ox, double oy, double oz, double driftVx, double driftVz, float size,
                            float riseSpeed, float expansionRate, float rotSpeed, float rotAxisY, int baseGray) {
    }

    /**
     * Launch velocity, half-size and spin rate; render moves the shard ballistically with gravity
     * -14 and spins it about two fixed axes.
     */
    @Environment(EnvType.CLIENT)
    public record DebrisShard(double vx, double vy, double vz, float size, float rotSpeed, float rotAxisX,
                              float rotAxisY, float rotAxisZ) {
    }

    /**
     * A glowing streak whose head travels speed*timeSec from the anchor and whose trail shrinks to
     * nothing by progress 0.22.
     */
    @Environment(EnvType.CLIENT)
    public record PlasmaStreamer(class_243 direction, float speed, float length, float roll) {
    }

    /**
     * Launch velocity, a life multiplier and a horizontal swirl rate in radians per second of
     * timeSec.
     */
    @Environment(EnvType.CLIENT)
    public record ExplosionSpark(double vx, double vy, double vz, float length, float lifeScale, double swirlRate) {
    }

    private final ExplosionVisualConfig config;

    /**
     * These stay null until init runs, and debrisShards stays null when debris is disabled; each
     * render pass that reads a list checks it for null, so the track-driven layers still draw.
     */
    private List<ExplosionSpark> sparks;
    private List<SmokePuff> smokePuffs;
    private List<DebrisShard> debrisShards;
    private List<PlasmaStreamer> streamers;

    // Multi-track timeline keyframes, keyed by normalized progress
    private final FloatTrack flashTrack;
    private final FloatTrack fireballRadiusTrack;
    private final ColorTrack fireballColorTrack;
    private final FloatTrack shockwaveRadiusTrack;

    public ExplosionEffect(ExplosionVisualConfig config) {
        // A null config falls back to the power-4 defaults, so later code reads config without
        // null checks.
        this.config = config != null ? config : ExplosionVisualConfig.fromPower(4.0f);

        // The flash rises from 0 to full at progress 0.015, halves by 0.06 and is gone by 0.10.
        this.flashTrack = FloatTrack.builder()
            .add(0.00f, 0.0f)
            .add(0.015f, 1.0f, Interpolation::easeOutQuad) // Ultra-short blinding flash
            .add(0.06f, 0.5f, Interpolation::easeInQuad)
            .add(0.10f, 0.0f)
            .build();

        // The factor multiplies fireballMaxRadius. It starts at 0.12, peaks at 1.0 at progress
        // 0.16 and reaches 0 at 0.40, after which the fireball and glow passes fall below their
        // thresholds.
        this.fireballRadiusTrack = FloatTrack.builder()
            .add(0.00f, 0.12f)
            .add(0.05f, 0.88f, Interpolation::easeOutCubic) // Explosive surge expansion
            .add(0.16f, 1.00f) // Max radius peak
            .add(0.32f, 0.92f, Interpolation::easeInQuad) // Slow cooling contraction
            .add(0.40f, 0.00f)
            .build();

        // The fourth channel is alpha, and it falls from 255 to 0 by 0.40, where the radius also
        // reaches 0.
        this.fireballColorTrack = ColorTrack.builder()
            .add(0.00f, 255, 255, 245, 255) // Initial white-hot plasma core
            .add(0.05f, 255, 210, 60, 245, Interpolation::easeOutQuad) // Bright yellow/orange
            .add(0.16f, 255, 90, 15, 220, Interpolation::easeInOutQuad) // Fiery volcanic orange/red
            .add(0.30f, 140, 30, 10, 140, Interpolation::easeInQuad) // Deep glowing embers
            .add(0.40f, 40, 15, 10, 0) // Dark, fully faded out
            .build();

        // The factor reaches 1.0 at progress 0.48, which is exactly where render stops drawing the
        // rings.
        this.shockwaveRadiusTrack = FloatTrack.builder()
            .add(0.00f, 0.05f)
            .add(0.02f, 0.25f, Interpolation::easeOutCubic)
            .add(0.48f, 1.00f, Interpolation::easeOutQuad) // Radial flying shockwave
            .build();
    }

    public ExplosionEffect(float explosionPower) {
        this(ExplosionVisualConfig.fromPower(explosionPower));
    }

    public ExplosionEffect() {
        this(4.0f);
    }

    @Override
    public void init(EffectContext context, EffectInstance instance) {
        EffectSeed seed = instance.getSeed();
        
        float pow = config.explosionPower();
        // Square-root scaling: power 4 gives 1.0 and power 16 gives 2.0, so speeds and spreads
        // grow more slowly than power. Unlike fromPower there is no 0.5 floor here.
        float scale = (float) Math.sqrt(pow / 4.0f);
        
        // This product of the preset's particle scale and the performance governor's multiplier
        // scales every particle count below, and each count has its own minimum.
        float pScale = MineFxConfig.getInstance().getPreset().getParticleScale()
                * PerformanceGovernor.getInstance().getParticleScaleMultiplier();

        // Initialize plasma streamers
        int streamerCount = Math.max(2, (int) (10 * scale * pScale));
        // Count is 10*scale*pScale truncated, with a floor of 2: power 4 with pScale 0.5 gives 5,
        // and pScale 0.1 gives 1, which is raised to 2.
        streamers = new ArrayList<>(streamerCount);
        for (int i = 0; i < streamerCount; i++) {
            double theta = seed.nextDouble() * Math.PI * 2.0;
            // Elevation angle, biased slightly upward
            double phi = (seed.nextDouble() - 0.15) * Math.PI * 0.8;
            double dx = Math.cos(phi) * Math.cos(theta);
            // Clamping only dy turns below-horizon picks into shallow upward directions.
            double dy = Math.max(0.10, Math.sin(phi)); // Keep above ground
            double dz = Math.cos(phi) * Math.sin(theta);
            
            // Speed multiplies timeSec in render, so speed 20 would reach 32 at 1.6 s, but
            // streamers stop at progress 0.22 (0.352 s), about 7 out.
            float spd = seed.nextFloat(14.0f, 26.0f) * scale;
            float len = seed.nextFloat(0.4f, 0.85f);
            float roll = seed.nextFloat(0.0f, 360.0f);
            
            streamers.add(new PlasmaStreamer(new class_243(dx, dy, dz).method_1029(), spd, len, roll));
        }

        // Initialize ballistic radial hot spark particles
        int sparkCount = Math.max(4, (int) (config.sparkCount() * pScale));
        // At least 4 sparks; the TNT config's 32 at pScale 1 gives 32.
        sparks = new ArrayList<>(sparkCount);
        for (int i = 0; i < sparkCount; i++) {
            double theta = seed.nextDouble() * Math.PI * 2.0;
            // Sparks blast out across a large 3D radial dome
            double phi = (seed.nextDouble() - 0.10) * Math.PI * 0.85;
            double speed = seed.nextFloat(7.0f, 20.0f) * scale;
            double vx = Math.cos(phi) * Math.cos(theta) * speed;
            // Vertical speed is at least 3, so every spark starts upward even when phi points
            // down.
            double vy = Math.max(3.0, Math.sin(phi) * speed);
            double vz = Math.cos(phi) * Math.sin(theta) * speed;
            
            float len = seed.nextFloat(0.18f, 0.48f);
            float lifeScale = seed.nextFloat(0.65f, 1.35f);
            // Centered on zero, so sparks swirl either way around the vertical axis: a draw of 0
            // gives -2 and a draw of 1 gives 2.
            double swirl = (seed.nextDouble() - 0.5) * 4.0;
            
            sparks.add(new ExplosionSpark(vx, vy, vz, len, lifeScale, swirl));
        }

        // Initialize drifting volumetric smoke puffs
        int smokeCount = Math.max(4, (int) (config.smokeCount() * pScale));
        // At least 4 puffs. Each starts 0.1 to 1.4*scale from the anchor and drifts outward along
        // the angle it was placed at.
        smokePuffs = new ArrayList<>(smokeCount);
        for (int i = 0; i < smokeCount; i++) {
            double angle = seed.nextDouble() * Math.PI * 2.0;
            double dist = seed.nextFloat(0.1f, 1.4f) * scale;
            double ox = Math.cos(angle) * dist;
            double oz = Math.sin(angle) * dist;
            double oy = seed.nextFloat(0.2f, 1.0f);
            
            double driftSpeed = seed.nextFloat(0.6f, 2.2f);
            double driftVx = Math.cos(angle) * driftSpeed;
            double driftVz = Math.sin(angle) * driftSpeed;
            float riseSpeed = seed.nextFloat(1.8f, 4.2f);
            float baseSize = seed.nextFloat(0.4f, 0.8f) * scale;
            float expansionRate = seed.nextFloat(1.1f, 2.2f);
            float rotSpeed = seed.nextFloat(40f, 160f);
            float rotAxisY = seed.nextFloat(-1f, 1f);
            // Red and green share this gray level, and blue is drawn at 1.05 times it.
            int baseGray = seed.nextInt(28, 55);
            
            smokePuffs.add(new SmokePuff(ox, oy, oz, driftVx, driftVz, baseSize, riseSpeed, expansionRate, rotSpeed, rotAxisY, baseGray));
        }

        // Initialize ejected debris shards
        if (config.enableDebris()) {
            // At least 2 shards, created only when debris is enabled. Only the horizontal speed is
            // multiplied by scale; the upward speed is not.
            int debrisCount = Math.max(2, (int) (config.debrisCount() * pScale));
            debrisShards = new ArrayList<>(debrisCount);
            for (int i = 0; i < debrisCount; i++) {
                double angle = seed.nextDouble() * Math.PI * 2.0;
                double speed = seed.nextFloat(5.0f, 14.0f) * scale;
                double vx = Math.cos(angle) * speed;
                double vz = Math.sin(angle) * speed;
                double vy = seed.nextFloat(5.0f, 13.0f);
                float size = seed.nextFloat(0.12f, 0.28f);
                float rotSpeed = seed.nextFloat(220f, 850f);
                debrisShards.add(new DebrisShard(vx, vy, vz, size, rotSpeed, seed.nextFloat(), seed.nextFloat(), seed.nextFloat()));
            }
        }
    }

    /**
     * Nothing is stepped per tick, because each position is a closed-form function of timeSec, so
     * a frame depends only on progress, tickDelta and the seeded lists.
     */
    @Override
    public void tick(EffectContext context, EffectInstance instance) {
        // All motion is derived from interpolated progress in render
    }

    @Override
    public void render(WorldRenderContext context, EffectInstance instance, float tickDelta) {
        // Progress includes tickDelta, so motion stays smooth between ticks; timeSec spans 0 to
        // 1.6 as progress goes from 0 to 1.
        float progress = instance.getProgress(tickDelta);
        float timeSec = progress * (DEFAULT_LIFETIME_TICKS / 20.0f); // Map progress to seconds

        class_243 effectPos = instance.getPosition();
        // Without world state or its camera field, the fallback constant is used as the camera
        // position.
        class_243 camPos = context.worldState() != null && context.worldState().field_63082 != null 
            ? context.worldState().field_63082.field_63078 
            : class_243.field_1353;
        // Camera position relative to the effect anchor, which the camera-facing bands need
        // because they are drawn in anchor-local space.
        class_243 camLocalPos = camPos.method_1020(effectPos);

        class_4587 matrices = context.matrices();
        // Saves the matrix state; the matching call at the end of render restores it, undoing the
        // anchor translation and every nested transform.
        matrices.method_22903();
        // translate origin exactly to world effect anchor
        matrices.method_22904(effectPos.field_1352 - camPos.field_1352,
                             effectPos.field_1351 - camPos.field_1351,
                             effectPos.field_1350 - camPos.field_1350);

        // Captured after the anchor translation but before any per-item transform, so the
        // streamer, flash, ring and spark passes that use it draw directly in anchor-local space.
        Matrix4f matrix = matrices.method_23760().method_23761();

        // Meshes need both the global toggle and the preset's 3D-mesh flag; otherwise every pass
        // uses procedural geometry.
        boolean useMeshes = MineFxConfig.getInstance().isEnableBlenderMeshes()
            && MineFxConfig.getInstance().getPreset().isEnable3DMeshes();

        if (useMeshes) {
            if (plumeMesh == null)
                plumeMesh = ObjLoader.load("/assets/minefx/models/explosion_plume.obj");

            if (smokeMesh == null)
                smokeMesh = ObjLoader.load("/assets/minefx/models/smoke_cluster.obj");

            if (debrisMesh == null)
                debrisMesh = ObjLoader.load("/assets/minefx/models/debris_shard_jagged.obj");
        }

        // Fireball, smoke and debris write to this buffer, and the glowing passes use a second
        // buffer obtained further down.
        class_4588 fillConsumer = context.consumers().method_73477(class_12249.method_76023());

        // 1. RENDER PURE VOLUMETRIC TURBULENT PLASMA FIREBALL
        float fbRadiusFactor = fireballRadiusTrack.getValue(progress);
        // Example: TNT at progress 0.16 gives a fireball of radius 2.4, which the mesh path
        // stretches to 3.24 tall.
        if (fbRadiusFactor > 0.01f) {
            ColorTrack.ColorResult fbCol = fireballColorTrack.getColor(progress);
            float fbRadius = config.fireballMaxRadius() * fbRadiusFactor;
            
            matrices.method_22903();
            if (useMeshes && plumeMesh != null) {
                // Scale with custom volumetric scaling factors
                matrices.method_22905(fbRadius, fbRadius * 1.35f, fbRadius);
                plumeMesh.render(fillConsumer, matrices.method_23760().method_23761(), fbCol.r(), fbCol.g(), fbCol.b(), fbCol.a());
            } else {
                TurbulentGeometry.renderPlume(fillConsumer, matrices.method_23760().method_23761(), fbRadius, timeSec, 0.32f, fbCol.r(), fbCol.g(), fbCol.b(), fbCol.a());
            }
            matrices.method_22909();
        }

        // 2. RENDER DRIFTING VOLUMETRIC SMOKE CLOUDS
        if (smokePuffs != null && progress > 0.06f) {
            // Smoke starts at progress 0.06, and this remaps 0.06..1 onto 0..1.
            float smokeProgress = (progress - 0.06f) / 0.94f;
            // Fade in and fade out gracefully
            float smokeAlpha = Interpolation.clamp((smokeProgress < 0.18f ? smokeProgress / 0.18f : 1.0f - (smokeProgress - 0.18f) / 0.82f), 0.0f, 1.0f);
            // Alpha ramps up over the first 0.18 of smoke time, then falls linearly to 0 at the
            // end. At progress 0.2, smoke time is 0.149 and alpha is (int)(185*0.827) = 153.
            int aSmoke = (int) (185 * smokeAlpha);
            // Puffs are skipped while alpha is 1 or less, which covers the very start and the end.
            if (aSmoke > 1) {
                for (SmokePuff puff : smokePuffs) {
                    // Drift runs at half speed and rise at 0.65 of riseSpeed, so a rise speed of 3
                    // lifts a puff 3.12 above its start by timeSec 1.6.
                    double px = puff.ox() + puff.driftVx() * timeSec * 0.5;
                    double pz = puff.oz() + puff.driftVz() * timeSec * 0.5;
                    double py = puff.oy() + puff.riseSpeed() * timeSec * 0.65;
                    // Size grows linearly at 0.75*expansionRate per second, and the mesh path also
                    // stretches it by 1.1 vertically.
                    float puffScale = puff.size() + puff.expansionRate() * timeSec * 0.75f;
                    
                    // Each puff's transform is bracketed so it does not leak into the next puff.
                    matrices.method_22903();
                    matrices.method_22904(px, py, pz);
                    // Spin about two fixed axes, the second at half rate; rotSpeed is in degrees
                    // per second.
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(puff.rotSpeed() * timeSec));
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(puff.rotSpeed() * 0.5f * timeSec));
                    
                    int gray = puff.baseGray();
                    if (useMeshes && smokeMesh != null) {
                        matrices.method_22905(puffScale, puffScale * 1.1f, puffScale);
                        smokeMesh.render(fillConsumer, matrices.method_23760().method_23761(), gray, gray, (int)(gray * 1.05f), aSmoke);
                    } else {
                        TurbulentGeometry.renderPlume(fillConsumer, matrices.method_23760().method_23761(), puffScale, timeSec, 0.28f, gray, gray, (int)(gray * 1.05f), aSmoke);
                    }
                    matrices.method_22909();
                }
            }
        }

        // 3. RENDER JAGGED EJECTED DEBRIS SHARDS
        if (debrisShards != null && progress > 0.03f && progress < 0.85f) {
            // Debris fades linearly from alpha 235 at progress 0.03 to 0 at 0.85, the window it is
            // drawn in.
            float debrisAlpha = 1.0f - (progress - 0.03f) / 0.82f;
            int aDebris = (int) (235 * debrisAlpha);
            double gravity = -14.0;
            
            for (DebrisShard shard : debrisShards) {
                // Horizontal travel runs at half the stored speed, with no drag.
                double px = shard.vx() * timeSec * 0.5;
                double pz = shard.vz() * timeSec * 0.5;
                // Height follows vy*t + 0.5*g*t² with g = -14 and never goes below 0.05: vy 10
                // gives 3.0 at t=1, while at t=1.6 the formula gives -1.92, so the shard rests at
                // 0.05.
                double py = Math.max(0.05, shard.vy() * timeSec + 0.5 * gravity * timeSec * timeSec);
                
                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(shard.rotSpeed() * timeSec));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(shard.rotSpeed() * 0.7f * timeSec));
                
                // s is a half-extent: the fallback square spans -s to s at depth -s in the rotated
                // frame, and the mesh is scaled uniformly by s.
                float s = shard.size();
                if (useMeshes && debrisMesh != null) {
                    matrices.method_22905(s, s, s);
                    debrisMesh.render(fillConsumer, matrices.method_23760().method_23761(), 80, 75, 70, aDebris);
                } else {
                    // Solid dark square quad
                    PrimitiveRenderer.quadBoth(fillConsumer, matrices.method_23760().method_23761(),
                        -s, -s, -s, s, -s, -s, s, s, -s, -s, s, -s,
                        80, 75, 70, aDebris);
                }
                matrices.method_22909();
            }
        }

        // 4. RENDER FLYING RAPID HIGH-VELOCITY THERMAL STREAMERS
        class_4588 glowConsumer = context.consumers().method_73477(class_12249.method_76003());
        // Streamers live while progress is below 0.22; streamProg runs 0..1 over that window and
        // alpha falls from 255 to 0.
        if (streamers != null && progress < 0.22f) {
            float streamProg = progress / 0.22f;
            int aStream = (int) (255 * (1.0f - streamProg));
            
            for (PlasmaStreamer streamer : streamers) {
                class_243 dir = streamer.direction();
                // Example: speed 20 at progress 0.11 gives timeSec 0.176, a head 3.52 along the
                // direction, streamProg 0.5 and alpha 127, with the tail half the streamer's
                // length behind the head.
                double currentDist = streamer.speed() * timeSec;
                
                class_243 head = dir.method_1021(currentDist);
                // The tail distance is clamped at 0 so it never reaches behind the anchor; band
                // width narrows from 0.12 to 0.048 over the window.
                class_243 tail = dir.method_1021(Math.max(0.0, currentDist - streamer.length() * (1.0f - streamProg)));
                
                // Render as camera-facing directional beams
                CameraFacingBand.renderSegment(
                    glowConsumer, matrix, 
                    tail, head, camLocalPos,
                    0.12f * (1.0f - streamProg * 0.6f), 
                    255, 230, 80, // Deep yellow-white
                    aStream
                );
            }
        }

        // 5. RENDER BRIGHT INSTANT FLASH
        float flashIntensity = flashTrack.getValue(progress);
        // At peak intensity with the TNT radius of 2.4, flashSize is 2.4*3.5 = 8.4 and alpha is
        // 255.
        if (flashIntensity > 0.01f) {
            float flashSize = config.fireballMaxRadius() * (1.5f + flashIntensity * 2.0f);
            int aFlash = (int) (255 * flashIntensity);
            
            // Three crossed quads, in the planes z=0, x=0 and y=0, so the flash shows a face from
            // any view direction.
            PrimitiveRenderer.quadBoth(glowConsumer, matrix,
                -flashSize, -flashSize, 0, flashSize, -flashSize, 0, flashSize, flashSize, 0, -flashSize, flashSize, 0,
                255, 255, 240, aFlash);
            PrimitiveRenderer.quadBoth(glowConsumer, matrix,
                0, -flashSize, -flashSize, 0, -flashSize, flashSize, 0, flashSize, flashSize, 0, flashSize, -flashSize,
                255, 255, 240, aFlash);
            PrimitiveRenderer.quadBoth(glowConsumer, matrix,
                -flashSize, 0, -flashSize, -flashSize, 0, flashSize, flashSize, 0, flashSize, flashSize, 0, -flashSize,
                255, 255, 240, aFlash);
        }

        // 6. RENDER PYROTECHNIC GLOW CORE LIGHT AURORA
        if (fbRadiusFactor > 0.04f) {
            // The glow uses a threshold of 0.04 rather than the fireball's 0.01. It is 1.28 times
            // the fireball radius and takes 65% of the track alpha, so alpha 255 at progress 0
            // gives 165.
            float glowRadius = config.fireballMaxRadius() * fbRadiusFactor * 1.28f;
            
            ColorTrack.ColorResult col = fireballColorTrack.getColor(progress);
            int aGlow = (int) (col.a() * 0.65f);
            matrices.method_22903();
            // The 1.35 vertical stretch matches the proportions of the mesh plume.
            matrices.method_22905(1.0f, 1.35f, 1.0f);
            TurbulentGeometry.renderPlume(glowConsumer, matrices.method_23760().method_23761(), glowRadius, timeSec, 0.35f, col.r(), col.g(), col.b(), aGlow);
            matrices.method_22909();
        }

        // 7. RENDER EXPANDING SHOCKWAVE AND DUST RINGS
        if (config.enableShockwave() && progress < 0.48f) {
            // f = 1 - progress/0.48 drives the thickness and alpha of both rings. At progress
            // 0.24, f is 0.5, so the inner ring is 0.325 thick at alpha 115 and the dust ring
            // 0.475 thick at alpha 70.
            float swFactor = shockwaveRadiusTrack.getValue(progress);
            float swRadius = config.shockwaveMaxRadius() * swFactor;
            
            float innerThickness = 0.65f * (1.0f - progress / 0.48f);
            int aInnerSw = (int) (230 * (1.0f - progress / 0.48f));
            
            // The inner edge is clamped at 0 while the radius is still smaller than the thickness.
            RingGeometry.renderHorizontalDetailed(
                glowConsumer, matrix,
                Math.max(0.0f, swRadius - innerThickness), swRadius, 44, 0.05f,
                255, 175, 45, aInnerSw,  // Bright yellow shockwave
                255, 75, 15, 0           // Fades to transparent orange
            );
            
            // The dust ring sits 1.25 times farther out, thicker and fainter than the inner ring.
            float dustRadius = swRadius * 1.25f;
            float dustThickness = 0.95f * (1.0f - progress / 0.48f);
            int aDust = (int) (140 * (1.0f - progress / 0.48f));
            
            RingGeometry.renderHorizontalDetailed(
                glowConsumer, matrix,
                Math.max(0.0f, dustRadius - dustThickness), dustRadius, 36, 0.04f,
                200, 160, 110, aDust,    // Sandy yellow dust cloud
                120, 95, 70, 0           // Fades to transparent
            );
        }

        // 8. RENDER RADIAL SPARKING COMBUSTION BALLISTIC TRAILS
        if (sparks != null && progress < 0.85f) {
            // Base life is progress/0.85, and each spark divides it by its lifeScale. A lifeScale
            // of 0.65 dies at progress 0.5525, while a lifeScale above 1 is cut off by the 0.85
            // window instead.
            float sparkProgress = progress / 0.85f;
            double gravity = -9.0;
            
            for (ExplosionSpark spark : sparks) {
                float sLife = sparkProgress / spark.lifeScale();
                if (sLife >= 1.0f) continue;
                
                // Rapid vertical updraft thermal plume coefficient
                double thermalLift = Math.max(0.0, 1.0 - timeSec * 1.5) * 5.5;
                
                // Rotation of sparks to simulate violent explosive reaction vortices
                double angle = timeSec * spark.swirlRate();
                double cosA = Math.cos(angle);
                double sinA = Math.sin(angle);
                
                // The horizontal offset, at half speed, is rotated by timeSec*swirlRate about the
                // vertical axis. Thermal lift adds 5.5 to vy at timeSec 0 and falls linearly to 0
                // at timeSec 0.667.
                double basePx = spark.vx() * timeSec * 0.5;
                double basePz = spark.vz() * timeSec * 0.5;
                
                double px = basePx * cosA - basePz * sinA;
                double pz = basePx * sinA + basePz * cosA;
                double py = Math.max(0.05, (spark.vy() + thermalLift) * timeSec + 0.5 * gravity * timeSec * timeSec);
                
                // The tail is the same path evaluated 0.028 s earlier, clamped at 0, so each spark
                // is drawn as the chord of its last 0.028 s of motion and is longer when the spark
                // moves faster.
                double tailSec = Math.max(0.0, timeSec - 0.028);
                double tailLift = Math.max(0.0, 1.0 - tailSec * 1.5) * 5.5;
                
                double tAngle = tailSec * spark.swirlRate();
                double tCosA = Math.cos(tAngle);
                double tSinA = Math.sin(tAngle);
                
                double tBasePx = spark.vx() * tailSec * 0.5;
                double tBasePz = spark.vz() * tailSec * 0.5;
                
                double tx = tBasePx * tCosA - tBasePz * tSinA;
                double tz = tBasePx * tSinA + tBasePz * tCosA;
                double ty = Math.max(0.05, (spark.vy() + tailLift) * tailSec + 0.5 * gravity * tailSec * tailSec);
                
                // Brilliant white-yellow to deep fire orange gradients
                int r = 255;
                // Green moves from 235 toward 50, blue from 110 toward 10, and alpha from 245 down
                // to 0 as sLife grows; at sLife 0.5 alpha is 122. Width narrows from 0.08 to
                // 0.048.
                int g = (int) Interpolation.lerp(235, 50, sLife);
                int b = (int) Interpolation.lerp(110, 10, sLife);
                int a = (int) (245 * (1.0f - sLife));
                
                CameraFacingBand.renderSegment(
                    glowConsumer, matrix,
                    new class_243(tx, ty, tz), new class_243(px, py, pz), camLocalPos,
                    0.08f * (1.0f - sLife * 0.4f),
                    r, g, b, a
                );
            }
        }

        // Restores the state saved before the anchor translation.
        matrices.method_22909();
    }

    @Override
    public boolean isFinished(EffectInstance instance) {
        // Completion compares age with max lifetime, not progress; of the passes, only smoke still
        // draws after progress 0.85.
        return instance.getAge() >= instance.getMaxLifetime();
    }
}
