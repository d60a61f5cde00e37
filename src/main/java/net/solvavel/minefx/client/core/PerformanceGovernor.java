package net.solvavel.minefx.client.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.solvavel.minefx.client.config.MineFxConfig;

/**
 * Adaptive Performance Governor tracking real-time client frame timings.
 * Derives a load state from the averaged frame time, which scales particle counts
 * and decides which distant effects get shed.
 */
@Environment(EnvType.CLIENT)
public final class PerformanceGovernor {
    /**
     * Created eagerly when the class loads, so every caller shares one sample window and one
     * state.
     */
    private static final PerformanceGovernor INSTANCE = new PerformanceGovernor();

    @Environment(EnvType.CLIENT)
    public enum State {
        OPTIMAL("Optimal (>60 FPS)", 1.0f),
        CONSTRAINED("Constrained (45-60 FPS)", 0.8f),
        THROTTLED("Throttled (30-45 FPS)", 0.5f),
        EMERGENCY("Emergency (<30 FPS)", 0.25f);

        private final String label;
        private final float particleMultiplier;

        State(String label, float particleMultiplier) {
            this.label = label;
            this.particleMultiplier = particleMultiplier;
        }

        public String getLabel() {
            return label;
        }

        public float getParticleMultiplier() {
            return particleMultiplier;
        }
    }

    /**
     * At about 16.6 ms per frame, 30 samples cover roughly half a second of play.
     */
    private static final int WINDOW_SIZE = 30; // Sample of 30 frames
    private final float[] frameSamples = new float[WINDOW_SIZE];
    private int sampleIndex = 0;
    private int sampleCount = 0;

    /**
     * 16.0 is below the 16.6 ms OPTIMAL bound, so the starting average agrees with the starting
     * state and getAvgFps reports 62 until the first frame is recorded.
     */
    private float avgFrameTimeMs = 16.0f; // Start assuming optimal high performance
    private State currentState = State.OPTIMAL;

    private PerformanceGovernor() {
        for (int i = 0; i < WINDOW_SIZE; i++) {
            frameSamples[i] = 16.6f;
        }
    }

    public static PerformanceGovernor getInstance() {
        return INSTANCE;
    }

    /**
     * Records current frame duration (delta time in milliseconds)
     * and updates the moving average and governor state.
     * 
     * @param frameTimeMs Current frame duration in milliseconds.
     */
    public void recordFrame(float frameTimeMs) {
        // Ring buffer: after 30 frames each new sample overwrites the oldest, and sampleCount
        // stays capped at 30.
        frameSamples[sampleIndex] = frameTimeMs;
        sampleIndex = (sampleIndex + 1) % WINDOW_SIZE;
        if (sampleCount < WINDOW_SIZE) {
            sampleCount++;
        }

        // Calculate smoothed moving average
        float sum = 0.0f;
        // Writing starts at slot 0, so during warm-up the first sampleCount slots are exactly the
        // recorded ones. For example, samples of 10, 20 and 30 ms average 20 ms, which is
        // CONSTRAINED.
        for (int i = 0; i < sampleCount; i++) {
            sum += frameSamples[i];
        }
        avgFrameTimeMs = sum / sampleCount;

        // Update governor state if enabled in configs
        if (!MineFxConfig.getInstance().isEnableGovernor()) {
            // With the governor off, the state is pinned to OPTIMAL, so the multiplier is 1.0 and
            // nothing is shed. The average is still updated for the status command.
            currentState = State.OPTIMAL;
            return;
        }

        // Frame time thresholds:
        // < 16.6ms (Optimal)
        // 16.6ms - 22.0ms (Constrained)
        // 22.0ms - 33.3ms (Throttled)
        // >= 33.3ms (Emergency)
        if (avgFrameTimeMs < 16.6f) {
            // Every bound is exclusive, so an average of exactly 22.0 ms is THROTTLED. The bounds
            // are the frame times for 60, about 45 and 30 FPS.
            currentState = State.OPTIMAL;
        } else if (avgFrameTimeMs < 22.0f) {
            currentState = State.CONSTRAINED;
        } else if (avgFrameTimeMs < 33.3f) {
            currentState = State.THROTTLED;
        } else {
            currentState = State.EMERGENCY;
        }
    }

    public State getState() {
        return currentState;
    }

    public float getParticleScaleMultiplier() {
        return currentState.getParticleMultiplier();
    }

    public float getAvgFrameTimeMs() {
        return avgFrameTimeMs;
    }

    public int getAvgFps() {
        // Guards against dividing by a zero average. The cast truncates, so 16.6 ms gives 60 and
        // 20 ms gives 50.
        return avgFrameTimeMs > 0.001f ? (int) (1000.0f / avgFrameTimeMs) : 60;
    }

    /**
     * Checks whether a specific effect should be culled/shed
     * based on the governor state and its distance to the player.
     * 
     * @param distanceSq Squared distance between camera and effect root.
     * @param activeCount Current count of active instances.
     * @return true if effect should be shed/skipped rendering under current load.
     */
    public boolean shouldShedEffect(double distanceSq, int activeCount) {
        if (currentState == State.OPTIMAL) {
            return false;
        }

        // Shed further away effects if performance is poor
        if (currentState == State.EMERGENCY) {
            // Squared distances are compared to avoid a square root, and 28 * 28 = 784. OPTIMAL
            // has already returned, so the final else branch covers only CONSTRAINED.
            return distanceSq > 28.0 * 28.0; // Cull everything beyond 28 blocks
        } else if (currentState == State.THROTTLED) {
            return distanceSq > 48.0 * 48.0; // Cull everything beyond 48 blocks
        } else { // CONSTRAINED
            return distanceSq > 68.0 * 68.0; // Cull everything beyond 68 blocks
        }
    }
}
