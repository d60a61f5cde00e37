/*
 * Renders a labelled on/off row with a sliding pill switch and flips the supplied boolean through
 * its setter when the row is clicked. The value is always read from the getter; the only own state
 * is animValue, which tick eases toward 1 or 0. Because of this the knob slides while colors and
 * the ON/OFF text switch at once. The y passed to render, mouseClicked and isHovered is the row's
 * vertical center, and the hit bands are measured around it. A disabled widget draws in dimmed
 * colors, never reports hover and ignores clicks.
 */
package net.solvavel.minefx.client.gui.widget;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Pill-style toggle.
 * ON:  oranger Track #C8640A
 * OFF: grauer Track #333333
 */
@Environment(EnvType.CLIENT)
public class ToggleWidget {

    private static final int TRACK_W = 42;
    private static final int TRACK_H = 14;
    /**
     * A knob 4 pixels smaller than the track height leaves a 2-pixel margin on each side: 10
     * pixels for a 14-pixel track.
     */
    private static final int KNOB_SIZE = TRACK_H - 4;

    // Farben
    private static final int COLOR_ON_TRACK       = 0xFFC8640A;
    private static final int COLOR_ON_KNOB        = 0xFFFFD080;
    private static final int COLOR_OFF_TRACK      = 0xFF333333;
    private static final int COLOR_OFF_KNOB       = 0xFF666666;
    private static final int COLOR_HOVER_OVERLAY  = 0x20FFFFFF;
    private static final int COLOR_LABEL_ON       = 0xFFFFD080;
    private static final int COLOR_LABEL_OFF      = 0xFF888888;
    private static final int COLOR_LABEL_DISABLED = 0xFF444444;

    private final String label;
    private final BooleanSupplier getter;
    private final Consumer<Boolean> setter;
    private final boolean enabled;
    private final List<class_2561> tooltip;

    private float animValue; // 0.0 = OFF, 1.0 = ON

    public ToggleWidget(String label, BooleanSupplier getter, Consumer<Boolean> setter) {
        this(label, getter, setter, true, List.of());
    }

    public ToggleWidget(String label, BooleanSupplier getter, Consumer<Boolean> setter,
                        List<class_2561> tooltip) {
        this(label, getter, setter, true, tooltip);
    }

    public ToggleWidget(String label, BooleanSupplier getter, Consumer<Boolean> setter,
                        boolean enabled) {
        this(label, getter, setter, enabled, List.of());
    }

    public ToggleWidget(String label, BooleanSupplier getter, Consumer<Boolean> setter,
                        boolean enabled, List<class_2561> tooltip) {
        this.label    = label;
        this.getter   = getter;
        this.setter   = setter;
        this.enabled  = enabled;
        // A null tooltip becomes an empty list, so getTooltip never returns null.
        this.tooltip  = (tooltip != null) ? tooltip : List.of();
        // Starts at the current value, so the knob does not slide on the first render.
        this.animValue = getter.getAsBoolean() ? 1.0f : 0.0f;
    }

    public void tick() {
        // Smooth animation
        float target = getter.getAsBoolean() ? 1.0f : 0.0f;
        // Closes 28% of the remaining gap per tick: after a switch to ON, animValue goes from 0 to
        // 0.28, then to about 0.48.
        animValue += (target - animValue) * 0.28f;
    }

    public void render(class_332 ctx, int x, int y, int rowWidth,
                       class_327 textRenderer, int mouseX, int mouseY) {
        boolean value = getter.getAsBoolean();

        // Positionen
        int pillX = x + rowWidth - TRACK_W;
        // With TRACK_H 14 the track spans y - 7 to y + 7 around the row center, and the hover band
        // below adds 2 pixels each way (y - 9 to y + 9) across the full row width.
        int pillY = y - TRACK_H / 2;

        // Hover-Erkennung
        boolean hovered = enabled
            && mouseX >= x && mouseX <= x + rowWidth
            && mouseY >= y - TRACK_H / 2 - 2 && mouseY <= y + TRACK_H / 2 + 2;

        // Label-Farbe
        int labelColor = !enabled ? COLOR_LABEL_DISABLED
                       : value    ? COLOR_LABEL_ON
                       : COLOR_LABEL_OFF;
        if (hovered) labelColor = blendColors(labelColor, 0xFFFFFFFF, 0.15f);
        ctx.method_51433(textRenderer, label, x, y - textRenderer.field_2000 / 2, labelColor, false);

        // ── Track (Pill-Shape) ────────────────────────────────────────────────
        int trackColor = value ? COLOR_ON_TRACK : COLOR_OFF_TRACK;
        // The disabled color overrides the value color, and hover lightening never applies when
        // disabled because hovered is then false.
        if (!enabled) trackColor = 0xFF222222;
        if (hovered) trackColor = blendColors(trackColor, 0xFFFFFFFF, 0.12f);

        drawPill(ctx, pillX, pillY, TRACK_W, TRACK_H, trackColor);

        // ── ON / OFF Text im Track ────────────────────────────────────────────
        String stateLabel = value ? "ON" : "OFF";
        int stateLabelColor = value ? COLOR_LABEL_ON : 0xFF555555;
        if (!enabled) stateLabelColor = 0xFF333333;
        // ON sits 4 pixels in from the left end and OFF is right-aligned 4 pixels from the right
        // end, on the side opposite the settled knob.
        int stateTextX = value
            ? pillX + 4
            : pillX + TRACK_W - textRenderer.method_1727(stateLabel) - 4;
        int stateTextY = pillY + (TRACK_H - textRenderer.field_2000) / 2;
        ctx.method_51433(textRenderer, stateLabel, stateTextX, stateTextY, stateLabelColor, false);

        // ── Knob (animiert) ───────────────────────────────────────────────────
        int knobTravel = TRACK_W - KNOB_SIZE - 4;
        // knobTravel is 42 - 10 - 4 = 28, so the knob's left edge runs from pillX + 2 to pillX +
        // 30; animValue 0.5 puts it at pillX + 16.
        int knobX = pillX + 2 + (int)(animValue * knobTravel);
        int knobY = pillY + 2;
        int knobColor = value ? COLOR_ON_KNOB : COLOR_OFF_KNOB;
        if (!enabled) knobColor = 0xFF3A3A3A;
        if (hovered) knobColor = blendColors(knobColor, 0xFFFFFFFF, 0.2f);

        drawPill(ctx, knobX, knobY, KNOB_SIZE, KNOB_SIZE, knobColor);

        // ── Hover-Overlay ─────────────────────────────────────────────────────
        if (hovered) {
            // Drawn last, so the translucent white overlay lies over the track, the state text and
            // the knob alike.
            drawPill(ctx, pillX, pillY, TRACK_W, TRACK_H, COLOR_HOVER_OVERLAY);
        }
    }

    /**
     * Verarbeitet Mausklicks. Toggle bei Klick auf die Zeile.
     * @return true wenn Klick verarbeitet wurde
     */
    public boolean mouseClicked(int x, int y, int rowWidth, double mouseX, double mouseY) {
        if (!enabled) return false;

        // The click band reaches 1 pixel further than the hover band on each side, from y - 10 to
        // y + 10.
        boolean hit = mouseX >= x && mouseX <= x + rowWidth
                   && mouseY >= y - TRACK_H / 2 - 3 && mouseY <= y + TRACK_H / 2 + 3;

        if (hit) {
            // Writes the inverse of the getter's current value; animValue catches up on later
            // ticks.
            setter.accept(!getter.getAsBoolean());
            return true;
        }
        return false;
    }

    // ── Hilfsmethoden ─────────────────────────────────────────────────────────

    /**
     * Zeichnet eine Pill-Shape (vollständig abgerundete Rechtecke).
     * Verwendet mehrere horizontale fill()-Aufrufe für die Rundung.
     */
    public static void drawPill(class_332 ctx, int x, int y, int w, int h, int color) {
        int r = h / 2; // Radius = halbe Höhe
        // For a shape narrower than it is tall, the radius follows the width instead; a 10 by 10
        // knob gets radius 5, a zero-width middle part and two end caps on the same center.
        if (w < h) r = w / 2;

        // Mittlerer Rechteck-Teil
        ctx.method_25294(x + r, y, x + w - r, y + h, color);

        // Abgerundete Enden (links und rechts) — Scanline-Methode
        drawCircleFill(ctx, x + r, y + r, r, color);
        drawCircleFill(ctx, x + w - r, y + r, r, color);
    }

    /**
     * Zeichnet einen gefüllten Kreis via Scanline.
     * cx,cy = Zentrum, r = Radius
     */
    private static void drawCircleFill(class_332 ctx, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Truncated half-width of each one-pixel row: for radius 7, dy 0 gives 7, dy ±5 gives
            // 4 (sqrt 24) and dy ±7 gives 0.
            int dx = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            // Each row spans cx - dx to cx + dx and is one pixel high, so 2 * radius + 1 rows
            // cover cy - radius to cy + radius.
            ctx.method_25294(cx - dx, cy + dy, cx + dx, cy + dy + 1, color);
        }
    }

    /** Lineare Farb-Interpolation (ARGB). */
    private static int blendColors(int a, int b, float t) {
        // t is not clamped here; every caller in this class passes a fixed factor between 0.12 and
        // 0.2, and both colors are opaque, so the result stays opaque.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF, aa = (a >> 24) & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF, ba = (b >> 24) & 0xFF;
        int r  = (int)(ar + (br - ar) * t);
        int g  = (int)(ag + (bg - ag) * t);
        int bl = (int)(ab + (bb - ab) * t);
        int al = (int)(aa + (ba - aa) * t);
        return (al << 24) | (r << 16) | (g << 8) | bl;
    }

    public String getLabel() { return label; }
    public boolean isEnabled() { return enabled; }
    public List<class_2561> getTooltip() { return tooltip; }

    /** Prüft ob Maus über diesem Widget steht (für Tooltip). */
    public boolean isHovered(int x, int y, int rowWidth, double mouseX, double mouseY) {
        return enabled
            && mouseX >= x && mouseX <= x + rowWidth
            && mouseY >= y - TRACK_H / 2 - 2 && mouseY <= y + TRACK_H / 2 + 2;
    }
}
