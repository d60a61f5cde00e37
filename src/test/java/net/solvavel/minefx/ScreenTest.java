/*
 * Drives MineFxScreen through Host key and click lines in GUI coordinates. It checks that the
 * screen opens only when no other screen is shown, that its preset, toggle and action buttons
 * change MineFxConfig, and that it renders a tooltip for the hovered row and a footer.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.gui.MineFxScreen;

import org.junit.jupiter.api.Test;

/** The panel sits at 50, 17 in the 480 x 300 GUI: presets at y 71, toggles from y 133, actions at y 232. */
class ScreenTest {
    private final MineFxConfig config = MineFxConfig.getInstance();

    @Test
    void keyOOpensTheScreenButNotOverAnother() {
        class_310 client = Host.reset();
        assertTrue(Host.run("key O", "tick").contains("screen: MineFxScreen"));
        class_437 other = new class_437(class_2561.method_43470("other")) {};
        client.method_1507(other);
        // The key is pressed directly here; after the tick the other screen is still the one
        // shown.
        class_304.onKeyPressed(79);
        client.tick();
        assertSame(other, client.field_1755);
    }

    @Test
    void presetToggleResetCancelApplyAndEscDoWhatTheyShow() throws Exception {
        class_310 client = Host.reset();
        Host.run("/minefx");
        int sounds = client.method_1483().played.size();
        // 75, 75 falls in the first preset tab, which selects LOW and plays exactly one sound.
        Host.run("click 75 75");
        assertEquals(QualityPreset.LOW, config.getPreset());
        assertEquals(sounds + 1, client.method_1483().played.size());
        // 370, 140 is on the first toggle row, and the click turns lightning off.
        Host.run("click 370 140");
        assertFalse(config.isEnableLightning());

        // The action at x 295 restores HIGH and lightning without closing the screen.
        Host.run("click 295 235");
        assertEquals(QualityPreset.HIGH, config.getPreset());
        assertTrue(config.isEnableLightning());
        assertInstanceOf(MineFxScreen.class, client.field_1755);

        // The file is written before the click at x 205, which closes the screen and leaves ULTRA
        // in effect, so that action reloads from disk.
        Files.writeString(MineFxConfig.getConfigFile(), "{\"preset\":\"ULTRA\"}");
        assertTrue(Host.run("click 205 235").contains("screen: none"));
        assertEquals(QualityPreset.ULTRA, config.getPreset());

        // 160, 75 selects MEDIUM, and the action at x 110 then closes the screen and writes MEDIUM
        // to the file.
        Host.run("/minefx gui", "click 160 75");
        assertTrue(Host.run("click 110 235").contains("screen: none"));
        assertTrue(Files.readString(MineFxConfig.getConfigFile()).contains("MEDIUM"));

        Host.run("/minefx menu");
        assertTrue(Host.run("key ESC").contains("screen: none"));
    }

    @Test
    void rendersTooltipOfTheHoveredRowAndTheVersionFooter() {
        class_310 client = Host.reset();
        Host.run("/minefx");
        class_332 context = new class_332(class_310.GUI_WIDTH, class_310.GUI_HEIGHT);
        // Mouse position 100, 140 is over the first toggle row, whose tooltip describes the
        // lightning bolts.
        client.field_1755.method_25394(context, 100, 140, 0.0f);
        assertTrue(context.texts.contains("Custom branching lightning bolts and bright flashes."));
        assertTrue(context.texts.contains("MineFX v1.0.0 | Press O to open"));
    }
}
