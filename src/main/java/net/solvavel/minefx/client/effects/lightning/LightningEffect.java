/*
 * Draws one lightning strike in which everything shown is a function of the instance's progress.
 * Construction fixes the config, strike height, optional palette and a keyframed intensity curve.
 * Init uses the instance seed to choose a palette when none was given, build branches via
 * LightningGenerator and pre-roll ground sparks. Each frame, render maps progress through the
 * curve and writes into one consumer: an early sky flash, three strip layers per branch, a
 * shockwave ring and ballistic sparks. The effect ends once the instance's age reaches its max
 * lifetime.
 */
package net.solvavel.minefx.client.effects.lightning;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.solvavel.minefx.client.core.EffectContext;
import net.solvavel.minefx.client.core.EffectInstance;
import net.solvavel.minefx.client.core.EffectSeed;
import net.solvavel.minefx.client.core.Interpolation;
import net.solvavel.minefx.client.core.timeline.FloatTrack;
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.geometry.CameraFacingBand;
import net.solvavel.minefx.client.geometry.RingGeometry;

import org.joml.Matrix4f;

/**
 * Layered lightning renderer.
 * Handles render-stage layering: glow shells, core strip, sky flash, impact ring and ground sparks.
 */
@Environment(EnvType.CLIENT)
public class LightningEffect implements MineFXEffect {

    /**
     * Here it only turns progress into simulated seconds for the sparks, at 20 ticks per second:
     * 22 / 20 = 1.1 s over the whole effect.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 22;

    private final LightningVisualConfig config;
    private final double strikeHeight;
    /**
     * Stays null until init runs; render returns early while it is null or empty.
     */
    private List<LightningBranch> branches;
    private List<SparkParticle> sparks;
    private final FloatTrack intensityTrack;
    /**
     * Not final, because init fills it from the seed when the constructor got null.
     */
    private AtmosphericLightningPalette palette;

    // Ground spark representation
    @Environment(EnvType.CLIENT)
    public record SparkParticle(double vx, double vy, double vz, float length, float speed, float lifeScale) {}

    public LightningEffect(LightningVisualConfig config, double strikeHeight, AtmosphericLightningPalette palette) {
        // A null config falls back to the defaults, so later config reads need no null checks.
        this.config = config != null ? config : LightningVisualConfig.createDefault();
        this.strikeHeight = strikeHeight;
        this.palette = palette;
        this.intensityTrack = buildMultiStrokeTrack();
    }

    public LightningEffect(LightningVisualConfig config, double strikeHeight) {
        this(config, strikeHeight, null); // auto-generate palette from seed during init
    }

    public LightningEffect() {
        this(LightningVisualConfig.createDefault(), 85.0, null);
    }

    /**
     * Progress runs from 0 to 1. The curve has three bright peaks (1.00 at 0.015, 0.95 at 0.110,
     * 0.80 at 0.190) with dips to 0.25 and 0.20 between them. After 0.24 it decays to 0 at 1.0.
     */
    private static FloatTrack buildMultiStrokeTrack() {
        return FloatTrack.builder()
                // Instant sky-to-ground flash
                .add(0.000f, 0.00f)
                .add(0.015f, 1.00f, Interpolation::easeOutQuad)
                
                // Rapid-fire stroke pulsing
                .add(0.060f, 0.85f)
                .add(0.080f, 0.25f, Interpolation::easeInQuad)   // Dart 2
                .add(0.110f, 0.95f, Interpolation::easeOutQuad) // Re-flash
                .add(0.140f, 0.70f)
                .add(0.160f, 0.20f, Interpolation::easeInQuad)   // Dart 3
                .add(0.190f, 0.80f, Interpolation::easeOutQuad) // Re-flash
                
                // Afterglow decay
                .add(0.240f, 0.60f)
                .add(0.400f, 0.28f, Interpolation::easeOutQuad)
                .add(0.650f, 0.08f)
                .add(1.000f, 0.00f, Interpolation::easeInQuad)
                .build();
    }

    @Override
    public void init(EffectContext context, EffectInstance instance) {
        // The order of seed draws fixes the result: palette roll, then the whole generator, then
        // the sparks. A palette passed to the constructor skips the first draw, so the same seed
        // then gives a different bolt shape.
        EffectSeed seed = instance.getSeed();

        if (palette == null) {
            palette = AtmosphericLightningPalette.fromSeed(seed);
        }

        class_243 target = class_243.field_1353; // effect-local ground pivot
        branches = LightningGenerator.generate(target, strikeHeight, seed, config);

        // Pre-generate ground sparks
        sparks = new ArrayList<>(config.groundSparkCount());
        // Each spark draws a heading angle and a horizontal speed of 3.5–11. For example, angle 0
        // and speed 5 give vx 5 and vz 0, with a separate upward speed of 3–10.
        for (int i = 0; i < config.groundSparkCount(); i++) {
            double angle = seed.nextFloat(0.0f, (float) (Math.PI * 2.0));
            float speed = seed.nextFloat(3.5f, 11.0f);
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            double vy = seed.nextFloat(3.0f, 10.0f);
            float len = seed.nextFloat(0.30f, 0.75f);
            float lifeScale = seed.nextFloat(0.6f, 1.2f);
            sparks.add(new SparkParticle(vx, vy, vz, len, speed, lifeScale));
        }
    }

    /**
     * Empty on purpose: every visual is recomputed in render from progress, so no per-tick state
     * is kept.
     */
    @Override
    public void tick(EffectContext context, EffectInstance instance) {
    }

    @Override
    public void render(WorldRenderContext context, EffectInstance instance, float tickDelta) {
        // Also guards a render that comes before init.
        if (branches == null || branches.isEmpty()) return;

        float progress = instance.getProgress(tickDelta);
        float intensity = intensityTrack.getValue(progress);
        // The curve is 0 at progress 0 and at 1, so the first and last frames draw nothing.
        if (intensity <= 0.001f) return;

        class_243 effectPos = instance.getPosition();
        // Falls back to the origin constant when world state or its camera data is not available.
        class_243 camPos = context.worldState() != null && context.worldState().field_63082 != null 
            ? context.worldState().field_63082.field_63078 : class_243.field_1353;
        // The camera position in the same effect-local space as the branch points, so the bands
        // can turn toward the viewer.
        class_243 camLocalPos = camPos.method_1020(effectPos);

        class_4587 matrices = context.matrices();
        // The push is paired with the pop at the end of the method; the only early returns come
        // before it.
        matrices.method_22903();
        matrices.method_22904(effectPos.field_1352 - camPos.field_1352, effectPos.field_1351 - camPos.field_1351,
                effectPos.field_1350 - camPos.field_1350);
        Matrix4f matrix = matrices.method_23760().method_23761();

        AtmosphericLightningPalette pal = this.palette != null ? this.palette : AtmosphericLightningPalette.AZURE_CYAN;
        int coreR = pal.coreR;
        // Only green shifts: at progress 1 it is 35% of the way to the inner green. For Azure, 255
        // + (225 − 255) × 0.35 = 244.5, which becomes 244.
        int coreG = (int) Interpolation.lerp(pal.coreG, pal.innerG, progress * 0.35f); // shift toward inner color over time
        int coreB = pal.coreB;
        // The core saturates once intensity reaches 2/3; at 0.8, 0.8 × 1.5 = 1.2 is capped, giving
        // 255. Inner and outer alphas peak at 240 and 150.
        int coreAlpha = (int) (255.0f * Math.min(1.0f, intensity * 1.50f));
        int innerAlpha = (int) (240.0f * intensity);
        int outerAlpha = (int) (150.0f * intensity);

        // ── Multi-Layer Glow Passes ─────────────────────────────────────────────
        class_4588 glowConsumer = context.consumers().method_73477(class_12249.method_76003());

        // Pass 1: Atmospheric Sky Illumination (wide glow around cloud base)
        if (config.enableAtmosphericFlash() && progress < 0.22f) {
            // The flash lasts only for the first 22% of progress. At progress 0.11 the ratio is
            // 0.5, and 0.5^1.4 ≈ 0.379; times intensity 0.95 this gives 0.36, so alpha is 57.
            float flashRatio = 1.0f - (progress / 0.22f);
            float flashIntensity = (float) Math.pow(flashRatio, 1.4) * intensity;
            int flashAlpha = (int) (160.0f * flashIntensity);
            // Skips the discs when they would be practically invisible.
            if (flashAlpha > 1) {
                // Glow disc overhead
                RingGeometry.renderHorizontalDetailed(glowConsumer, matrix, 0.0f, 55.0f, 36, (float) strikeHeight,
                        pal.innerR, pal.innerG, pal.innerB, flashAlpha,
                        pal.outerR, pal.outerG, pal.outerB, 0);
                
                // Ground-level glow disc
                RingGeometry.renderHorizontalDetailed(glowConsumer, matrix, 0.0f, 28.0f, 36, 0.05f,
                        pal.innerR, pal.innerG, pal.innerB, (int)(flashAlpha * 0.85f),
                        pal.outerR, pal.outerG, pal.outerB, 0);
            }
        }

        // Pass 2: Multi-Layer Bolt Strips
        // Layered back-to-front: Outer Glow -> Inner Glow -> Core Spike
        
        // 1. Outer Extended Corona
        for (LightningBranch branch : branches) {
            // A branch stays hidden until progress reaches its start time: 0 for the trunk, 0.005
            // for the companion, 0.010–0.030 for secondaries and 15 thousandths later for
            // tendrils.
            if (progress < branch.startTime()) continue;
            
            float branchFade = branch.alphaMultiplier();
            int bOuterA = (int) (outerAlpha * branchFade);
            // Alpha 0 or 1 is not worth emitting.
            if (bOuterA <= 1) continue;

            // With the defaults the trunk's corona is 0.65 wide, and a secondary branch's is 0.65
            // × 0.55 ≈ 0.36.
            float wOuter = config.outerGlowThickness() * branch.widthMultiplier();
            CameraFacingBand.renderGlowStrip(glowConsumer, matrix, branch.points(), camLocalPos, wOuter,
                    pal.outerR, pal.outerG, pal.outerB, bOuterA);
        }

        // 2. Inner Medium Glow Color Strip
        for (LightningBranch branch : branches) {
            // A separate loop, so every branch's outer strip is emitted before any inner strip,
            // and every inner strip before any core.
            if (progress < branch.startTime()) continue;

            float branchFade = branch.alphaMultiplier();
            int bInnerA = (int) (innerAlpha * branchFade);
            if (bInnerA <= 1) continue;

            float wInner = config.innerGlowThickness() * branch.widthMultiplier();
            CameraFacingBand.renderGlowStrip(glowConsumer, matrix, branch.points(), camLocalPos, wInner,
                    pal.innerR, pal.innerG, pal.innerB, bInnerA);
        }

        // 3. Core (Hot Spike)
        for (LightningBranch branch : branches) {
            if (progress < branch.startTime()) continue;

            float branchFade = branch.alphaMultiplier();
            int bCoreA = (int) (coreAlpha * branchFade);
            if (bCoreA <= 1) continue;

            // The core uses renderStrip, not the glow variant, at the thinnest width (0.08 on the
            // trunk with the defaults).
            float w = config.boltThickness() * branch.widthMultiplier();
            CameraFacingBand.renderStrip(glowConsumer, matrix, branch.points(), camLocalPos, w,
                    coreR, coreG, coreB, bCoreA);
        }

        // Pass 3: Impact Shockwave Ring
        float impactProgress = Math.min(1.0f, progress * 2.2f);
        // impactProgress reaches 1 at progress ≈ 0.455, so the ring shows only from about 0.005 to
        // 0.455 of progress.
        if (impactProgress > 0.01f && impactProgress < 1.0f) {
            // The radius grows on an eased curve from 0.3 to groundImpactRadius (3.8 by default).
            // The band thins from 0.5 to 0 as it goes, and its alpha is 230 × (1 − impactProgress)
            // × intensity.
            float ringRadius = Interpolation.lerp(0.3f, config.groundImpactRadius(), Interpolation.easeOutCubic(impactProgress));
            float ringThickness = 0.5f * (1.0f - impactProgress);
            int ringAlpha = (int) (230.0f * (1.0f - impactProgress) * intensity);

            // The clamp keeps the inner radius from going negative while the ring is still small.
            RingGeometry.renderHorizontal(glowConsumer, matrix, Math.max(0.0f, ringRadius - ringThickness), ringRadius, 36,
                    pal.innerR, pal.innerG, pal.innerB, ringAlpha, 0);
            
            // Outer ripple ring
            float rippleRadius = ringRadius * 1.35f;
            // The ripple sits at 1.35× the radius, with a band 0.6× as thick and 55% of the alpha.
            RingGeometry.renderHorizontal(glowConsumer, matrix, Math.max(0.0f, rippleRadius - ringThickness * 0.6f), rippleRadius, 36,
                    pal.outerR, pal.outerG, pal.outerB, (int) (ringAlpha * 0.55f), 0);
        }

        // Pass 4: Ground Sparks
        if (sparks != null && progress < 0.65f) {
            // Sparks are drawn only in the first 65% of progress; sparkProgress rescales that
            // window to 0–1. tSec reaches 0.715 s at the cutoff.
            float sparkProgress = progress / 0.65f;
            float tSec = progress * (DEFAULT_LIFETIME_TICKS / 20.0f); // simulate physical seconds for gravity
            double gravity = -9.8;

            for (SparkParticle spark : sparks) {
                // lifeScale sets when a spark dies. At 0.6 it vanishes at sparkProgress 0.6, which
                // is progress 0.39; any value of 1 or more lasts until the 0.65 cutoff.
                float sLife = sparkProgress / spark.lifeScale();
                if (sLife >= 1.0f) continue;

                // Vertical trajectory: Pos = vel * t + 0.5 * g * t^2
                double px = spark.vx() * tSec * 0.5;
                double pz = spark.vz() * tSec * 0.5;
                double py = spark.vy() * tSec + 0.5 * gravity * (tSec * tSec);
                
                // Prevent spark from clipping underground
                if (py < 0.05) py = 0.05;
                
                // A small back segment to create tapered streak
                double prevT = Math.max(0.0, tSec - 0.035);
                double tx = spark.vx() * prevT * 0.5;
                double tz = spark.vz() * prevT * 0.5;
                double ty = spark.vy() * prevT + 0.5 * gravity * (prevT * prevT);
                if (ty < 0.05) ty = 0.05;

                class_243 head = new class_243(px, py, pz);
                class_243 tail = new class_243(tx, ty, tz);

                // Alpha falls linearly to 0 as the spark's own life runs out.
                int sAlpha = (int) (255 * (1.0f - sLife));
                
                // Draw glowing trail [Tail (Fade Out) -> Head (Hot Blaze)]
                CameraFacingBand.renderSegmentTapered(glowConsumer, matrix, tail, head, camLocalPos, 0.0f,
                        0.07f, pal.innerR, pal.innerG, pal.innerB, 0,
                        pal.coreR, pal.coreG, pal.coreB, sAlpha);
            }
        }

        // Pops the translation pushed above, so later renderers see the matrix stack unchanged.
        matrices.method_22909();
    }

    @Override
    public boolean isFinished(EffectInstance instance) {
        // The effect's own state does not affect this; it depends only on age and max lifetime
        // from the instance.
        return instance.getAge() >= instance.getMaxLifetime();
    }
}
