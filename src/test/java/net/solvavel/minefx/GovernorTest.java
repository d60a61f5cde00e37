/*
 * Tests the PerformanceGovernor singleton, which Host.frames feeds with 30 samples of one frame
 * time at a time: the state that results, the distance beyond which effects are shed, the averaged
 * FPS, and the sparser particles of effects spawned while frames are slow.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.core.PerformanceGovernor;
import net.solvavel.minefx.client.core.PerformanceGovernor.State;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GovernorTest {
    private final PerformanceGovernor governor = PerformanceGovernor.getInstance();

    /**
     * Refilling the window with 10 ms frames keeps a slow test from leaving its state to the next
     * one.
     */
    @AfterEach
    void backToOptimal() {
        Host.reset();
    }

    @Test
    void frameTimesPickTheStateAndItsSheddingDistance() {
        Host.reset();
        assertShedding(10.0f, State.OPTIMAL, Double.POSITIVE_INFINITY);
        assertShedding(20.0f, State.CONSTRAINED, 68.0);
        assertShedding(30.0f, State.THROTTLED, 48.0);
        assertShedding(40.0f, State.EMERGENCY, 28.0);
        // 25 equals 1000 / 40, so after four fills of 30 samples only the latest 40 ms frames
        // count toward the average.
        assertEquals(25, governor.getAvgFps());
    }

    @Test
    void aDisabledGovernorStaysOptimal() {
        Host.reset();
        MineFxConfig.getInstance().setEnableGovernor(false);
        assertShedding(40.0f, State.OPTIMAL, Double.POSITIVE_INFINITY);
    }

    @Test
    void slowFramesThinTheParticlesOfNewEffects() {
        Host.reset();
        Host.frames(40.0f);
        Host.run("entity 5 3 64 3", "crit 5");
        int slow = vertices();
        Host.reset();
        Host.run("entity 5 3 64 3", "crit 5");
        int fast = vertices();
        assertTrue(slow < fast, slow + " vs " + fast);
    }

    private static int vertices() {
        Host.CLIENT.tick();
        String frame = Host.run("frame").lines().findFirst().orElseThrow();
        // The first report line carries lightning=N, the vertex count used to compare particle
        // density.
        return Integer.parseInt(frame.replaceAll(".*lightning=(\\d+).*", "$1"));
    }

    private void assertShedding(float frameTimeMs, State state, double distance) {
        Host.frames(frameTimeMs);
        assertEquals(state, governor.getState());
        // Squared distances are passed: for CONSTRAINED, 67 × 67 is kept and 69 × 69 is shed, one
        // block either side of 68; the second argument is 1 in every check.
        assertFalse(governor.shouldShedEffect((distance - 1) * (distance - 1), 1));
        if (distance != Double.POSITIVE_INFINITY) assertTrue(governor.shouldShedEffect((distance + 1) * (distance + 1), 1));
    }
}
