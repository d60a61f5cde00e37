/*
 * Tests PresetTabWidget and ToggleWidget on their own, passing position and width into each call.
 * It checks click and hover edges, the values the clicks set through the supplied getter and
 * setter, and the labels each widget draws.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.gui.widget.PresetTabWidget;
import net.solvavel.minefx.client.gui.widget.ToggleWidget;

import org.junit.jupiter.api.Test;

class WidgetTest {

    @Test
    void presetTabsHitTheirInclusiveEdgesAndMissTheGaps() {
        AtomicReference<QualityPreset> preset = new AtomicReference<>(QualityPreset.HIGH);
        PresetTabWidget tabs = new PresetTabWidget(preset::get, preset::set);
        // 400 px make four 96 px tabs, 5 px apart: the second spans 101 to 197.
        assertTrue(tabs.mouseClicked(0, 0, 400, 197, 20));
        assertEquals(QualityPreset.MEDIUM, preset.get());
        // x 199 falls in the gap after the second tab, so neither a click nor a hover finds a
        // preset.
        assertFalse(tabs.mouseClicked(0, 0, 400, 199, 10));
        assertNull(tabs.getHoveredPreset(0, 0, 400, 199, 10));
        // The tabs run 0–96, 101–197, 202–298 and 303–399, so 303 is the inclusive left edge of
        // ULTRA.
        assertEquals(QualityPreset.ULTRA, tabs.getHoveredPreset(0, 0, 400, 303, 0));
        tabs.tick();
        class_332 context = new class_332(400, 40);
        tabs.render(context, 0, 0, 400, new class_327(), 150, 10);
        assertEquals(java.util.List.of("LOW", "MEDIUM", "HIGH", "ULTRA"), context.texts);
    }

    @Test
    void toggleFlipsWithinItsBandAndNotWhenDisabled() {
        AtomicBoolean value = new AtomicBoolean(true);
        ToggleWidget toggle = new ToggleWidget("Lightning", value::get, value::set);
        // With the row at y 50, a click at y 60 still flips the value and y 61 misses, while
        // hovering stops at 59, so clicks reach one pixel further than hover.
        assertTrue(toggle.mouseClicked(0, 50, 200, 100, 60));
        assertFalse(value.get());
        assertFalse(toggle.mouseClicked(0, 50, 200, 100, 61));
        assertTrue(toggle.isHovered(0, 50, 200, 100, 59));
        assertFalse(toggle.isHovered(0, 50, 200, 100, 60));
        toggle.tick();
        class_332 context = new class_332(200, 100);
        toggle.render(context, 0, 50, 200, new class_327(), 100, 50);
        // The value is now false, so OFF is drawn after the label.
        assertEquals(java.util.List.of("Lightning", "OFF"), context.texts);

        ToggleWidget disabled = new ToggleWidget("Totem", value::get, value::set, false);
        // A toggle built with false ignores clicks and never reports hover, and the value stays
        // false.
        assertFalse(disabled.mouseClicked(0, 50, 200, 100, 50));
        assertFalse(disabled.isHovered(0, 50, 200, 100, 50));
        assertFalse(value.get());
    }
}
