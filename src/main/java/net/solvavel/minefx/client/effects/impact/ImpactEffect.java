/*
 * Draws a short client-side hit burst around an effect instance's position: a camera-facing flash,
 * tilted arc slashes, an expanding hexagon, spinning shard meshes and streaking sparks, each shown
 * only during its own slice of the instance's progress. init builds three basis axes from the hit
 * direction. It then rolls each spark's and shard's velocity, spin, size and life scale from the
 * instance seed and stores them in records. tick does nothing; render recomputes every position in
 * closed form from progress, so a frame depends only on progress, the stored records and the
 * camera. init must run before render, because render and both private helpers read the basis
 * fields and record lists it fills.
 */
package net.solvavel.minefx.client.effects.impact;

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
import net.solvavel.minefx.client.effects.MineFXEffect;
import net.solvavel.minefx.client.geometry.CameraFacingBand;
import net.solvavel.minefx.client.rendering.PrimitiveRenderer;

import org.joml.Matrix4f;

/**
 * All-in-One Synced Impact Effect renderer.
 * Forges explosive Plasma Needle Sparks, volumetric Cyber Shards, 
 * high-velocity Plasma Blade Slashes, and Hexagonal Shield Pulses.
 */
@Environment(EnvType.CLIENT)
public class ImpactEffect implements MineFXEffect {
    /**
     * Used only to turn progress into seconds at 20 ticks per second, so timeSec runs from 0 to
     * 0.75 whatever lifetime the instance itself has.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 15; // 0.75 seconds

    /**
     * Not null after construction, because a null argument is replaced by the criticalHit preset.
     */
    private final ImpactVisualConfig config;
    /**
     * Fixed in the constructor and copied to basisW in init, so the spark and shard cones open
     * around it.
     */
    private final class_243 direction;
    
    // Internal persistent spherical geometry parameters
    private List<PlasmaNeedle> needles;
    /**
     * Stays null when the scaled shard count comes out as zero, and render relies on that null
     * check to skip the shard layer.
     */
    private List<CyberShard> shards;
    
    // High-fidelity Cartesian bases
    private class_243 basisU;
    /**
     * basisU, basisV and basisW are filled in init and shared by the spawn loops and both helpers;
     * calling render before init leaves them null.
     */
    private class_243 basisV;
    private class_243 basisW;
    
    // 3D Mesh assets
    private static ObjMesh cyberShardMesh;

    /**
     * The life scale divides the spark's share of progress, so values above 1 keep a spark visible
     * longer and values below 1 end it sooner.
     */
    @Environment(EnvType.CLIENT)
    public record PlasmaNeedle(double vx, double vy, double vz, float length, float lifeScale) {}

    /**
     * rotSpeed is multiplied by elapsed seconds to give the angle passed to rotationDegrees, and
     * its sign picks the spin direction.
     */
    @Environment(EnvType.CLIENT)
    public record CyberShard(double vx, double vy, double vz, float rotSpeed, float size, float lifeScale) {}

    public ImpactEffect(ImpactVisualConfig config, class_243 direction) {
        this.config = config != null ? config : ImpactVisualConfig.criticalHit();
        // A null direction, or one whose method_1027 value is 0.001 or less, falls back to (0, 1,
        // 0); otherwise method_1029 is applied before storing.
        this.direction = direction != null && direction.method_1027() > 0.001 ? direction.method_1029() : new class_243(0, 1, 0);
    }

    public ImpactEffect(ImpactVisualConfig config) {
        this(config, new class_243(0, 1, 0));
    }

    public ImpactEffect() {
        this(ImpactVisualConfig.criticalHit());
    }

    @Override
    public void init(EffectContext context, EffectInstance instance) {
        // The seed is consumed in a fixed order: five draws per spark, then seven per shard, so
        // shard values also shift whenever the spark count changes.
        EffectSeed seed = instance.getSeed();

        // Preload cyber shard mesh
        if (cyberShardMesh == null) {
            // The mesh is static and shared by all instances; a null result leaves it null, so the
            // next init tries again and render draws a flat diamond meanwhile.
            cyberShardMesh = ObjLoader.load("/assets/minefx/models/scifi_cyber_shard.obj");
        }

        // 1. Initialize coordinate basis
        basisW = direction;
        // The candidate switches to (1, 0, 0) when the component stored as vy below exceeds 0.9 in
        // magnitude, keeping it well away from basisW's own direction before method_1036 combines
        // them.
        class_243 upCandidate = Math.abs(basisW.field_1351) > 0.9 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
        basisU = basisW.method_1036(upCandidate).method_1029();
        // basisV is built from basisW and the basisU just computed, so these two lines must stay
        // in this order.
        basisV = basisW.method_1036(basisU).method_1029();

        // 2. Spawn Plasma Needle Sparks
        float pScale = MineFxConfig.getInstance().getPreset().getParticleScale()
                * PerformanceGovernor.getInstance().getParticleScaleMultiplier();
        // The preset's particle scale times the governor multiplier scales the configured count,
        // with at least 4 sparks kept; 42 sparks at a scale of 0.5 give 21, while a scale of 0.05
        // gives 2, which is raised to 4.
        int needleCount = Math.max(4, (int) (config.sparkCount() * pScale));
        needles = new ArrayList<>(needleCount);

        for (int i = 0; i < needleCount; i++) {
            double theta = seed.nextDouble() * Math.PI * 2.0;
            // Tilt in radians away from basisW, so dz stays between about 0.73 and 0.99 and the
            // sparks fan out in a cone around the hit direction.
            double spread = seed.nextFloat(0.12f, 0.75f);
            double speed = seed.nextFloat(config.sparkSpeedMin(), config.sparkSpeedMax());

            double dx = Math.cos(theta) * Math.sin(spread);
            double dy = Math.sin(theta) * Math.sin(spread);
            double dz = Math.cos(spread);

            // Maps the local direction onto the three basis axes and multiplies by speed, giving
            // the velocity that render later scales by time.
            class_243 vel = basisU.method_1021(dx).method_1019(basisV.method_1021(dy)).method_1019(basisW.method_1021(dz)).method_1021(speed);

            // Streak length (0.2 units to 0.5 units)
            float len = seed.nextFloat(0.2f, 0.5f);
            float life = seed.nextFloat(0.7f, 1.25f);

            needles.add(new PlasmaNeedle(vel.field_1352, vel.field_1351, vel.field_1350, len, life));
        }

        // 3. Spawn Cyber Shards
        int shardCount = Math.max(0, (int) (config.shardCount() * pScale));
        // No minimum applies here, so a count that truncates to 0 skips the list and leaves shards
        // null.
        if (shardCount > 0) {
            shards = new ArrayList<>(shardCount);
            for (int i = 0; i < shardCount; i++) {
                double theta = seed.nextDouble() * Math.PI * 2.0;
                // Shards use a wider cone, 0.3 to 1.2 radians, and fixed speeds from 5 to 14
                // instead of the configured spark speeds.
                double spread = seed.nextFloat(0.3f, 1.2f);
                double speed = seed.nextFloat(5.0f, 14.0f);

                double dx = Math.cos(theta) * Math.sin(spread);
                double dy = Math.sin(theta) * Math.sin(spread);
                double dz = Math.cos(spread);

                class_243 vel = basisU.method_1021(dx).method_1019(basisV.method_1021(dy)).method_1019(basisW.method_1021(dz)).method_1021(speed);
                
                // Shards rotate at high speeds
                float rotSpeed = seed.nextFloat(300f, 900f) * (seed.nextBoolean() ? 1 : -1);
                float size = seed.nextFloat(0.14f, 0.28f);
                float life = seed.nextFloat(0.65f, 1.15f);

                shards.add(new CyberShard(vel.field_1352, vel.field_1351, vel.field_1350, rotSpeed, size, life));
            }
        }
    }

    /**
     * Nothing advances per tick; the records from init are never changed after init.
     */
    @Override
    public void tick(EffectContext context, EffectInstance instance) {
        // No logic in tick; all motion is computed in the render phase.
    }

    @Override
    public void render(WorldRenderContext context, EffectInstance instance, float tickDelta) {
        // Progress comes from the instance together with tickDelta, so every layer moves smoothly
        // between ticks.
        float progress = instance.getProgress(tickDelta);
        float timeSec = progress * (DEFAULT_LIFETIME_TICKS / 20.0f);
        class_243 effectPos = instance.getPosition();

        // When worldState or its field_63082 is missing, class_243.field_1353 stands in as the
        // camera position.
        class_243 camPos = context.worldState() != null && context.worldState().field_63082 != null 
            ? context.worldState().field_63082.field_63078 : class_243.field_1353;
        
        // Camera position relative to the effect; all geometry below is built in effect-local
        // coordinates, and the band helpers take this to orient their strips.
        class_243 camLocalPos = camPos.method_1020(effectPos);

        class_4587 matrices = context.matrices();
        matrices.method_22903();
        // Moves the origin to the effect; matrix is captured after this step, so every layer
        // except the shards draws with this single transform.
        matrices.method_22904(effectPos.field_1352 - camPos.field_1352, effectPos.field_1351 - camPos.field_1351, effectPos.field_1350 - camPos.field_1350);
        Matrix4f matrix = matrices.method_23760().method_23761();

        // One consumer is shared by every layer below, including the shard meshes.
        class_4588 glowConsumer = context.consumers().method_73477(class_12249.method_76003());

        // 1. Synced Initial Starburst Flare (0% - 14% Progress)
        if (config.renderStarburst() && progress < 0.14f) {
            float flareProg = progress / 0.14f;
            // At progress 0.07, flareProg is 0.5 and the fade is 0.25, giving aCore 63 and aGlow
            // 52.
            float flareFade = (1.0f - flareProg) * (1.0f - flareProg); // Quadratic ease-out
            
            int aCore = (int) (255f * flareFade);
            int aGlow = (int) (210f * flareFade);
            
            // Draw the glowing instant flash orb
            class_243 camDir = camLocalPos.method_1027() > 0.001 ? camLocalPos.method_1029() : new class_243(0, 0, 1);
            class_243 cUpCandidate = Math.abs(camDir.field_1351) > 0.95 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
            class_243 cRight = camDir.method_1036(cUpCandidate).method_1029();
            class_243 cUp = cRight.method_1036(camDir).method_1029();

            // Every flash size scales with slashArcRadius, so a config with radius 0, such as
            // projectileHit, draws the core and beams at zero size.
            float coreR = 0.22f * config.slashArcRadius() * flareFade;
            class_243 pTop = cUp.method_1021(coreR);
            class_243 pBottom = cUp.method_1021(-coreR);
            class_243 pRight = cRight.method_1021(coreR);
            class_243 pLeft = cRight.method_1021(-coreR);

            PrimitiveRenderer.quadBoth(glowConsumer, matrix,
                    (float) pTop.field_1352, (float) pTop.field_1351, (float) pTop.field_1350,
                    (float) pRight.field_1352, (float) pRight.field_1351, (float) pRight.field_1350,
                    (float) pBottom.field_1352, (float) pBottom.field_1351, (float) pBottom.field_1350,
                    (float) pLeft.field_1352, (float) pLeft.field_1351, (float) pLeft.field_1350,
                    config.accentR(), config.accentG(), config.accentB(), aCore);

            // Separate standard plus and smooth X cross segments
            float beamLen = 1.35f * config.slashArcRadius() * flareFade;
            float beamW = 0.05f * flareFade;
            
            // Plus Arm 1
            CameraFacingBand.renderSegment(glowConsumer, matrix, cRight.method_1021(-beamLen), cRight.method_1021(beamLen), camLocalPos, beamW,
                    config.primaryR(), config.primaryG(), config.primaryB(), aGlow);
            // Plus Arm 2
            CameraFacingBand.renderSegment(glowConsumer, matrix, cUp.method_1021(-beamLen), cUp.method_1021(beamLen), camLocalPos, beamW,
                    config.primaryR(), config.primaryG(), config.primaryB(), aGlow);

            // dualSlash also adds these two diagonal bars, not only the second slash.
            if (config.dualSlash()) {
                // Draw diagonal intersecting bars for critical starburst
                float diagLen = 0.85f * config.slashArcRadius() * flareFade;
                float diagW = 0.035f * flareFade;
                
                // d1 and d2 lie along the two diagonals between cRight and cUp and are normalized
                // so each bar spans exactly twice diagLen.
                class_243 d1 = cRight.method_1019(cUp).method_1029();
                class_243 d2 = cRight.method_1020(cUp).method_1029();
                
                CameraFacingBand.renderSegment(glowConsumer, matrix, d1.method_1021(-diagLen), d1.method_1021(diagLen), camLocalPos, diagW,
                        config.secondaryR(), config.secondaryG(), config.secondaryB(), (int)(aGlow * 0.9f));
                CameraFacingBand.renderSegment(glowConsumer, matrix, d2.method_1021(-diagLen), d2.method_1021(diagLen), camLocalPos, diagW,
                        config.secondaryR(), config.secondaryG(), config.secondaryB(), (int)(aGlow * 0.9f));
            }
        }

        // 2. Synced Elemental Plasma Blade Slashes (0% - 40% Progress)
        if (config.renderSlash() && progress < 0.4f) {
            // Alpha falls linearly over progress 0 to 0.4; at progress 0.2 slashFade is 0.5,
            // giving aCore 127 and aGlow 105.
            float slashProg = progress / 0.4f;
            float slashFade = 1.0f - slashProg; // Linear fade out during slash life
            
            int aCore = (int) (255f * slashFade);
            int aGlow = (int) (210f * slashFade);

            // Draw cyan-charged primary slash
            renderPlasmaBladeSlash(glowConsumer, matrix, camLocalPos, config.slashArcRadius(), slashProg, 39.6 * Math.PI / 180.0, 
                    config.primaryR(), config.primaryG(), config.primaryB(), aGlow, 
                    config.accentR(), config.accentG(), config.accentB(), aCore);

            if (config.dualSlash()) {
                // Draw twin-cross secondary slash tilted the opposite way
                renderPlasmaBladeSlash(glowConsumer, matrix, camLocalPos, config.slashArcRadius() * 1.08f, slashProg, -39.6 * Math.PI / 180.0, 
                        config.secondaryR(), config.secondaryG(), config.secondaryB(), aGlow, 
                        config.accentR(), config.accentG(), config.accentB(), aCore);
            }
        }

        // 3. Synced Hexagonal Shield Ring Pulse (0% - 50% Progress)
        if (config.renderHexShield() && progress < 0.5f) {
            float hexProg = progress / 0.5f;
            // The radius rises fast and then eases toward ringRadius by progress 0.5, while
            // hexFade drops linearly.
            float currentR = config.ringRadius() * Interpolation.easeOutCubic(hexProg);
            float hexFade = 1.0f - hexProg;
            int aHex = (int) (230f * hexFade);

            renderHexReticlePulse(glowConsumer, matrix, camLocalPos, currentR, hexFade, aHex);
        }

        // 4. Synced Cyber Shard High-Speed Display
        if (shards != null && progress < 0.7f) {
            float shardProg = progress / 0.7f;
            double gravity = -5.0; // Gravity for the shard arc
            
            for (int idx = 0; idx < shards.size(); idx++) {
                CyberShard shard = shards.get(idx);
                // A shard with lifeScale 0.65 reaches sLife 1 at shardProg 0.65 and is skipped
                // from then on.
                float sLife = shardProg / shard.lifeScale();
                if (sLife >= 1.0f) continue;

                // Velocity placement over time
                double px = shard.vx() * timeSec * 0.8;
                double py = shard.vy() * timeSec * 0.8 + 0.5 * gravity * timeSec * timeSec;
                double pz = shard.vz() * timeSec * 0.8;

                float fade = 1.0f - sLife;
                int aShard = (int) (230f * fade);
                // The scale shrinks linearly to 55% of the shard's size as sLife nears 1.
                float currentScale = shard.size() * (1.0f - sLife * 0.45f);

                // Shards alternate colors by index: even ones primary, odd ones secondary.
                int r = idx % 2 == 0 ? config.primaryR() : config.secondaryR();
                int g = idx % 2 == 0 ? config.primaryG() : config.secondaryG();
                int b = idx % 2 == 0 ? config.primaryB() : config.secondaryB();

                // Each shard pushes its own entry on top of the effect translation and pops it at
                // the end, leaving matrix unchanged for the spark pass.
                matrices.method_22903();
                matrices.method_22904(px, py, pz);
                // Spin the shard on two local axes
                matrices.method_22907(class_7833.field_40716.rotationDegrees(shard.rotSpeed() * timeSec));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(shard.rotSpeed() * 0.75f * timeSec));
                // The scale comes after the translation and rotations on the stack, so it shrinks
                // the mesh's own coordinates, not the travel offset.
                matrices.method_22905(currentScale, currentScale, currentScale);

                if (cyberShardMesh != null) {
                    cyberShardMesh.render(glowConsumer, matrices.method_23760().method_23761(), r, g, b, aShard);
                } else {
                    // Fallback flat diamond
                    float d = 0.2f;
                    PrimitiveRenderer.quadBoth(glowConsumer, matrices.method_23760().method_23761(),
                            -d, 0.0f, 0.0f,
                             0.0f, d, 0.0f,
                             d, 0.0f, 0.0f,
                             0.0f, -d, 0.0f,
                             r, g, b, aShard);
                }

                matrices.method_22909();
            }
        }

        // 5. Synced Plasma Needle Sparks
        if (needles != null && progress < 0.75f) {
            float needleProg = progress / 0.75f;
            // drag is a constant factor on the whole displacement, not a decay that grows over
            // time.
            double drag = 0.92; // Velocity damping factor
            
            for (PlasmaNeedle needle : needles) {
                float sLife = needleProg / needle.lifeScale();
                if (sLife >= 1.0f) continue;

                double px = needle.vx() * timeSec * drag;
                double py = needle.vy() * timeSec * drag - 1.20 * timeSec * timeSec;
                double pz = needle.vz() * timeSec * drag;

                // The tail follows the same path 0.038 seconds earlier, clamped at 0, so head and
                // tail coincide at the start and faster sparks draw longer streaks.
                double tailSec = Math.max(0.0, timeSec - 0.038);
                double tx = needle.vx() * tailSec * drag;
                double ty = needle.vy() * tailSec * drag - 1.20 * tailSec * tailSec;
                double tz = needle.vz() * tailSec * drag;

                // Gradient spark color blending: primary -> secondary
                int r = (int) Interpolation.lerp(config.primaryR(), config.secondaryR(), sLife);
                int g = (int) Interpolation.lerp(config.primaryG(), config.secondaryG(), sLife);
                int b = (int) Interpolation.lerp(config.primaryB(), config.secondaryB(), sLife);
                int a = (int) (255f * (1.0f - sLife));

                // ribbon width is extremely thin (0.015 up to 0.055 maximum)
                CameraFacingBand.renderSegmentTapered(glowConsumer, matrix,
                        new class_243(tx, ty, tz), new class_243(px, py, pz), camLocalPos, 
                        0.015f, 0.055f * (1.0f - sLife * 0.35f),
                        r, g, b, (int)(a * 0.35f),
                        config.accentR(), config.accentG(), config.accentB(), a);
            }
        }

        // Pops the entry pushed before the translation, leaving the caller's stack balanced.
        matrices.method_22909();
    }

    /**
     * Renders a fluid, high-speed elemental plasma slash arc mesh.
     */
    private void renderPlasmaBladeSlash(class_4588 consumer, Matrix4f matrix, class_243 camLocalPos,
                               float radius, float progress, double tiltAngle,
                               int rGlow, int gGlow, int bGlow, int aGlow,
                               int rCore, int gCore, int bCore, int aCore) {
        // Radius expands linearly as the plasma blade shoots out
        float arcR = radius * (0.85f + progress * 0.35f); 
        int segments = 18; // high detail
        
        // The arc spans −0.48π to 0.48π, 172.8 degrees centered on uAxis.
        double startAngle = -Math.PI * 0.48;
        double totalAngle = Math.PI * 0.96;

        double cosT = Math.cos(tiltAngle);
        double sinT = Math.sin(tiltAngle);

        // Tilted dynamic local basis axes
        class_243 uAxis = basisU.method_1021(cosT).method_1019(basisV.method_1021(sinT));
        class_243 vAxis = basisU.method_1021(-sinT).method_1019(basisV.method_1021(cosT));

        class_243 prevArcPt = null;
        // 19 points give 18 segments; the first pass only stores its point.
        for (int s = 0; s <= segments; s++) {
            double u = (double) s / segments;
            double angle = startAngle + u * totalAngle;

            double rx = Math.cos(angle) * arcR;
            double ry = Math.sin(angle) * arcR;
            // Slight 3D arc curve in the normal direction (W axis)
            double rz = Math.sin(u * Math.PI) * 0.28;

            class_243 currArcPt = uAxis.method_1021(rx).method_1019(vAxis.method_1021(ry)).method_1019(basisW.method_1021(rz));

            if (prevArcPt != null) {
                // Tapers to a beautiful sharp point at ends (sin bell)
                float segFade = (float) Math.sin(u * Math.PI);
                
                // Draw wide glowing plasma echo streak
                CameraFacingBand.renderSegment(consumer, matrix, prevArcPt, currArcPt, camLocalPos, 0.16f * segFade * (1.0f - progress * 0.5f), 
                        rGlow, gGlow, bGlow, (int)(aGlow * segFade));
                
                // Draw tight bright core slash streak
                CameraFacingBand.renderSegment(consumer, matrix, prevArcPt, currArcPt, camLocalPos, 0.055f * segFade * (1.0f - progress * 0.4f), 
                        rCore, gCore, bCore, (int)(aCore * segFade));
            }
            prevArcPt = currArcPt;
        }
    }

    /**
     * Renders a pulsing hexagonal neon shield ring shockwave.
     */
    private void renderHexReticlePulse(class_4588 consumer, Matrix4f matrix, class_243 camLocalPos,
                                  float radius, float hexFade, int alpha) {
        // Returns early while the eased radius is below 0.1, so nothing is drawn in the pulse's
        // first moments.
        if (radius < 0.1f) return;

        class_243[] hexPts = new class_243[6];
        for (int k = 0; k < 6; k++) {
            double ang = k * (Math.PI / 3.0); // 60 degree intervals
            hexPts[k] = basisU.method_1021(Math.cos(ang) * radius).method_1019(basisV.method_1021(Math.sin(ang) * radius));
        }

        float edgeWidth = 0.04f * hexFade;

        // Draw the 6 outer hexagon edges
        for (int k = 0; k < 6; k++) {
            class_243 p1 = hexPts[k];
            class_243 p2 = hexPts[(k + 1) % 6];

            CameraFacingBand.renderSegment(consumer, matrix, p1, p2, camLocalPos, edgeWidth, 
                    config.primaryR(), config.primaryG(), config.primaryB(), alpha);

            // Add outward targeting brackets at each corner
            class_243 cornerNorm = p1.method_1029();
            class_243 bracketTip = p1.method_1019(cornerNorm.method_1021(0.14f * radius));
            CameraFacingBand.renderSegment(consumer, matrix, p1, bracketTip, camLocalPos, edgeWidth * 0.8f, 
                    config.accentR(), config.accentG(), config.accentB(), (int)(alpha * 0.85f));
        }

        // Draw glowing secondary thin reticle security rings
        int ringSegments = 16;
        // 16 steps of 22.5 degrees; stepping i by 2 draws only every other arc, giving 8 dashes at
        // 65% of the radius.
        double step = Math.PI * 2.0 / ringSegments;
        float innerR = radius * 0.65f;

        for (int i = 0; i < ringSegments; i += 2) {
            double a1 = i * step;
            double a2 = (i + 1) * step;
            class_243 rp1 = basisU.method_1021(Math.cos(a1) * innerR).method_1019(basisV.method_1021(Math.sin(a1) * innerR));
            class_243 rp2 = basisU.method_1021(Math.cos(a2) * innerR).method_1019(basisV.method_1021(Math.sin(a2) * innerR));
            
            CameraFacingBand.renderSegment(consumer, matrix, rp1, rp2, camLocalPos, edgeWidth * 0.7f, 
                    config.secondaryR(), config.secondaryG(), config.secondaryB(), (int)(alpha * 0.75f));
        }
    }

    @Override
    public boolean isFinished(EffectInstance instance) {
        // The instance's own age and max lifetime decide when the effect ends.
        return instance.getAge() >= instance.getMaxLifetime();
    }
}
