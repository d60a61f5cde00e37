package net.solvavel.minefx.client.effects.lightning;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.solvavel.minefx.client.core.EffectSeed;
import net.solvavel.minefx.client.geometry.JaggedLineGeometry;

/**
 * Generates branching lightning structure.
 * Main trunk descends from the sky; secondary branches fork outward;
 * optional tertiary tendrils fork from secondaries.
 */
@Environment(EnvType.CLIENT)
public final class LightningGenerator {

    private LightningGenerator() {}

    /**
     * Generate full branching lightning structure.
     *
     * @param targetPos    ground contact point (effect-local)
     * @param strikeHeight how high the sky origin is above target
     * @param seed         shared seed for determinism
     * @param config       visual configuration
     * @return list of branches; index 0 is always the main trunk
     */
    public static List<LightningBranch> generate(
            class_243 targetPos,
            double strikeHeight,
            EffectSeed seed,
            LightningVisualConfig config) {

        // Index 0 is always the main trunk and index 1 the companion; secondaries and tertiaries
        // follow in fork order.
        List<LightningBranch> branches = new ArrayList<>();

        // ── Sky origin with natural lateral variation ─────────────────────────
        double skyX = targetPos.field_1352 + seed.nextFloat(-12.0f, 12.0f);
        double skyZ = targetPos.field_1350 + seed.nextFloat(-12.0f, 12.0f);
        double skyY = targetPos.field_1351 + strikeHeight;
        class_243 skyOrigin = new class_243(skyX, skyY, skyZ);

        // ── Main trunk ────────────────────────────────────────────────────────
        // High subdivisions for long trunk; slightly higher roughness than branches.
        int mainDepth = 5;
        // With the default height of 85, the displacement is 6.8.
        double mainDisp = strikeHeight * 0.08;
        double mainRough = 0.52;
        List<class_243> mainPts = JaggedLineGeometry.generate(
                skyOrigin, targetPos, mainDepth, mainDisp, mainRough, seed);
        branches.add(new LightningBranch(mainPts, 0, 1.0f, 1.0f, 0.0f));

        // ── Companion Trunk ─────────────────────────────────────────────────
        // Thinner trunk copy with jittered points to make the bolt look volumetric
        List<class_243> companionPts = new ArrayList<>(mainPts.size());
        for (int i = 0; i < mainPts.size(); i++) {
            class_243 p = mainPts.get(i);
            // The first point and the last three are shared with the trunk, so both strands meet
            // at the sky origin and at the ground. Only x and z are jittered.
            if (i == 0 || i >= mainPts.size() - 3) {
                companionPts.add(p);
            } else {
                double jx = seed.nextFloat(-0.85f, 0.85f);
                double jz = seed.nextFloat(-0.85f, 0.85f);
                companionPts.add(new class_243(p.field_1352 + jx, p.field_1351, p.field_1350 + jz));
            }
        }
        branches.add(new LightningBranch(companionPts, 1, 0.32f, 0.75f, 0.005f));

        // ── Secondary branches ────────────────────────────────────────────────
        // Fork points are sampled along the middle 70% of the main path.
        int nPts = mainPts.size();
        // Forks are restricted to the middle 70%. For 33 points that is indices 4 to 27. endIdx
        // stays below nPts, so i + 1 is always a valid index.
        int startIdx = (int)(nPts * 0.15);
        int endIdx   = (int)(nPts * 0.85);

        for (int i = startIdx; i < endIdx; i++) {
            // The roll is consumed at every candidate point, whether or not a fork is made there.
            if (seed.nextFloat() > config.branchProbability()) continue;

            class_243 branchStart = mainPts.get(i);
            // Main direction at this point
            class_243 nextMain = mainPts.get(i + 1);
            class_243 mainDir = nextMain.method_1020(branchStart).method_1029();

            // Secondary branches deviate significantly from the parent direction
            double angleRad = seed.nextFloat(0.40f, 0.85f);
            double planeAngle = seed.nextFloat(0.0f, (float)(Math.PI * 2.0));

            class_243 up = Math.abs(mainDir.field_1351) < 0.95 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
            class_243 right   = mainDir.method_1036(up).method_1029();
            class_243 forward = right.method_1036(mainDir).method_1029();

            class_243 radial = right.method_1021(Math.cos(planeAngle))
                                .method_1019(forward.method_1021(Math.sin(planeAngle)));
            class_243 branchDir = mainDir.method_1021(Math.cos(angleRad))
                                     .method_1019(radial.method_1021(Math.sin(angleRad)))
                                     .method_1029();

            // Length shrinks proportionally to how far down the trunk the fork is
            double remaining = branchStart.field_1351 - targetPos.field_1351;
            // Forks higher up are longer. With 60 remaining, factor 0.38 and roll 1.0, the length
            // is 22.8.
            double branchLen = remaining * config.branchLengthFactor() * seed.nextFloat(0.70f, 1.30f);
            // Short forks near the ground are dropped after their angle and length draws, so those
            // draws are still spent.
            if (branchLen < 3.0) continue;

            class_243 branchEnd = branchStart.method_1019(branchDir.method_1021(branchLen));

            // Lower subdivision depth for secondary forks
            int bDepth = 4;
            double bDisp = branchLen * 0.14;
            List<class_243> bPts = JaggedLineGeometry.generate(
                    branchStart, branchEnd, bDepth, bDisp, 0.50, seed);

            // Stagger entrance of each branch
            float startTime = seed.nextFloat(0.010f, 0.030f);
            branches.add(new LightningBranch(bPts, 1, 0.55f, 0.80f, startTime));

            // ── Tertiary tendrils ─────────────────────────────────────────────
            // Only generate when max depth allows and randomly with smaller chance
            if (config.maxDepth() >= 2 && seed.nextFloat() < 0.35f && bPts.size() > 6) {
                int forkIdx = seed.nextInt(2, bPts.size() - 3);
                class_243 forkPoint = bPts.get(forkIdx);

                class_243 fNext = bPts.get(forkIdx + 1);
                class_243 fDir = fNext.method_1020(forkPoint).method_1029();

                double fAngle = seed.nextFloat(0.0f, (float)(Math.PI * 2.0));
                // The tendril reuses the parent fork's right and forward axes rather than axes
                // built from fDir.
                class_243 fRadial = right.method_1021(Math.cos(fAngle))
                                     .method_1019(forward.method_1021(Math.sin(fAngle)));
                class_243 fDir2 = fDir.method_1021(0.70).method_1019(fRadial.method_1021(0.50)).method_1029();

                // A tendril is 45% of its parent's length and uses a shallower depth of 3.
                double fLen = branchLen * 0.45;
                class_243 fEnd = forkPoint.method_1019(fDir2.method_1021(fLen));

                List<class_243> fPts = JaggedLineGeometry.generate(
                        forkPoint, fEnd, 3, fLen * 0.12, 0.48, seed);
                
                branches.add(new LightningBranch(fPts, 2, 0.30f, 0.60f, startTime + 0.015f));
            }
        }

        return branches;
    }
}
