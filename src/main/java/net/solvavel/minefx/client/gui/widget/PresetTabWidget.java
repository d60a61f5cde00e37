/*
 * Draws a row of equal-width tabs, one per QualityPreset value, and turns clicks on them into
 * preset changes through the supplied setter. The selection is always read from the getter; the
 * widget's only own state is a glow level per tab, which tick eases toward 1 for the selected tab
 * and 0 for the rest. render uses those levels to blend border, underline and text colors. render,
 * mouseClicked and getHoveredPreset each rebuild the same tab geometry from x, y and totalW, so
 * callers should pass the same values to all three.
 */
package net.solvavel.minefx.client.gui.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.solvavel.minefx.client.config.QualityPreset;

@Environment(EnvType.CLIENT)
public class PresetTabWidget {

    private static final int TAB_HEIGHT = 20;
    private static final int TAB_GAP    = 5;

    // ── Accent-Farben pro Preset (nach Ordinal) ────────────────────────────
    private static final int[] PRESET_COLORS = {
        0xFF4A9EFF,   // blau
        0xFF7AE352,   // grün
        0xFFFFB347,   // orange
        0xFFFF4FC1    // pink
    };

    private static final int COLOR_TAB_BG_INACTIVE     = 0xFF1C1C1C;
    private static final int COLOR_TAB_BORDER_INACTIVE  = 0xFF3A3A3A;
    private static final int COLOR_TAB_TEXT_INACTIVE    = 0xFF777777;
    private static final int COLOR_TAB_TEXT_ACTIVE      = 0xFFFFFFFF;
    private static final int COLOR_TAB_BG_HOVER         = 0xFF252525;

    // ── Animations-State ───────────────────────────────────────────────────
    private final Supplier<QualityPreset> getter;
    private final Consumer<QualityPreset>  setter;
    private final float[] glowAnim = new float[4];

    public PresetTabWidget(Supplier<QualityPreset> getter, Consumer<QualityPreset> setter) {
        this.getter = getter;
        this.setter = setter;
        int sel = getter.get().ordinal();
        // Starts settled, with the selected preset at full glow and the rest at zero, so nothing
        // animates on the first render.
        for (int i = 0; i < 4; i++) glowAnim[i] = (i == sel) ? 1.0f : 0.0f;
    }

    // ── Tick ───────────────────────────────────────────────────────────────

    public void tick() {
        int sel = getter.get().ordinal();
        for (int i = 0; i < 4; i++) {
            float target = (i == sel) ? 1.0f : 0.0f;
            // Closes 22% of the remaining gap per tick: a newly selected tab's glow goes from 0 to
            // 0.22 after one tick and 0.39 after two, and the gap shrinks by a factor of 0.78 each
            // time.
            glowAnim[i] += (target - glowAnim[i]) * 0.22f;
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    /**
     * Zeichnet die Preset-Tabs.
     * @param x       Linker Rand
     * @param y       Oberer Rand
     * @param totalW  Gesamtbreite aller Tabs
     */
    public void render(class_332 ctx, int x, int y, int totalW,
                       class_327 tr, int mouseX, int mouseY) {
        QualityPreset[] presets = QualityPreset.values();
        int tabCount = presets.length;
        // Integer division drops the remainder: with totalW 200 and four presets, tabW is (200 -
        // 15) / 4 = 46, so the row ends 1 pixel short of totalW.
        int tabW = (totalW - TAB_GAP * (tabCount - 1)) / tabCount;

        for (int i = 0; i < tabCount; i++) {
            int tx = x + i * (tabW + TAB_GAP);

            boolean selected = (i == getter.get().ordinal());
            // Bounds are inclusive on both sides, so a tab answers over tabW + 1 columns, and the
            // columns in the gap between tabs belong to none.
            boolean hovered  = mouseX >= tx && mouseX <= tx + tabW
                            && mouseY >= y && mouseY <= y + TAB_HEIGHT;

            int accentColor = PRESET_COLORS[i];
            float glow = glowAnim[i];

            // ── Hintergrund ───────────────────────────────────────────────
            int bgColor;
            if (selected) {
                // Ausgewählter Tab: abgedunkelte Accent-Farbe
                bgColor = darken(accentColor, 0.15f);
            } else if (hovered) {
                bgColor = COLOR_TAB_BG_HOVER;
            } else {
                bgColor = COLOR_TAB_BG_INACTIVE;
            }
            drawRect(ctx, tx, y, tabW, TAB_HEIGHT, bgColor);

            // ── Rahmen ────────────────────────────────────────────────────
            int borderColor = blendColors(COLOR_TAB_BORDER_INACTIVE, accentColor, glow);
            // The border blends from gray to the accent color by glow, so a newly selected tab's
            // border brightens over several ticks while its background switches at once.
            drawBorder(ctx, tx, y, tabW, TAB_HEIGHT, borderColor);

            // ── Unterer Akzent-Strich (bei Auswahl) ───────────────────────
            if (glow > 0.01f) {
                // Also drawn while a deselected tab is still fading out; alpha scales with glow up
                // to 200, e.g. glow 0.5 gives alpha 100.
                int underlineColor = withAlpha(accentColor, (int)(200 * glow));
                ctx.method_25294(tx + 2, y + TAB_HEIGHT - 2, tx + tabW - 2, y + TAB_HEIGHT, underlineColor);
            }

            // ── Text ─────────────────────────────────────────────────────
            String label = presets[i].name();
            // Unselected text moves at most 60% of the way toward the opaque accent color, which
            // happens only while a tab's glow is still high just after it lost selection.
            int textColor = selected
                ? COLOR_TAB_TEXT_ACTIVE
                : blendColors(COLOR_TAB_TEXT_INACTIVE, withAlpha(accentColor, 0xFF), glow * 0.6f);
            if (hovered && !selected) textColor = blendColors(textColor, 0xFFFFFFFF, 0.3f);

            // Centers the label by offsetting half the difference between tabW and
            // tr.method_1727(label); tr.field_2000 plays the same role vertically on the next
            // line.
            int textX = tx + (tabW - tr.method_1727(label)) / 2;
            int textY = y + (TAB_HEIGHT - tr.field_2000) / 2;
            ctx.method_51433(tr, label, textX, textY, textColor, false);
        }
    }

    /**
     * Verarbeitet Klicks auf die Preset-Tabs.
     * @return true wenn ein Tab angeklickt wurde
     */
    public boolean mouseClicked(int x, int y, int totalW, double mouseX, double mouseY) {
        QualityPreset[] presets = QualityPreset.values();
        int tabCount = presets.length;
        int tabW = (totalW - TAB_GAP * (tabCount - 1)) / tabCount;

        for (int i = 0; i < tabCount; i++) {
            int tx = x + i * (tabW + TAB_GAP);
            if (mouseX >= tx && mouseX <= tx + tabW && mouseY >= y && mouseY <= y + TAB_HEIGHT) {
                // The first tab whose bounds contain the point wins; the setter receives that
                // preset and true tells the caller the click was consumed.
                setter.accept(presets[i]);
                return true;
            }
        }
        return false;
    }

    // ── Hilfsmethoden ──────────────────────────────────────────────────────

    private static void drawRect(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + h, color);
    }

    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Four 1-pixel strips along the edges; each corner is covered twice with the same color.
        ctx.method_25294(x,         y,         x + w,     y + 1,     color); // oben
        ctx.method_25294(x,         y + h - 1, x + w,     y + h,     color); // unten
        ctx.method_25294(x,         y,         x + 1,     y + h,     color); // links
        ctx.method_25294(x + w - 1, y,         x + w,     y + h,     color); // rechts
    }

    private static int blendColors(int a, int b, float t) {
        // t is clamped to 0..1, so an out-of-range factor returns one of the two input colors.
        t = Math.max(0f, Math.min(1f, t));
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF, aa = (a >> 24) & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF, ba = (b >> 24) & 0xFF;
        // Alpha is interpolated like the color channels and each int cast truncates:
        // darken(0xFF4A9EFF, 0.15f) gives red 62.9 → 62, green 134.3 → 134 and blue 216.75 → 216,
        // which is 0xFF3E86D8.
        return  (int)(aa + (ba - aa) * t) << 24
              | (int)(ar + (br - ar) * t) << 16
              | (int)(ag + (bg - ag) * t) << 8
              | (int)(ab + (bb - ab) * t);
    }

    private static int darken(int color, float amount) {
        return blendColors(color, 0xFF000000, amount);
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** Gibt das Preset unter der Maus zurück (oder null). */
    public QualityPreset getHoveredPreset(int x, int y, int totalW, double mouseX, double mouseY) {
        QualityPreset[] presets = QualityPreset.values();
        int tabCount = presets.length;
        int tabW = (totalW - TAB_GAP * (tabCount - 1)) / tabCount;

        for (int i = 0; i < tabCount; i++) {
            int tx = x + i * (tabW + TAB_GAP);
            // Same geometry and inclusive bounds as mouseClicked, but it only reports the preset
            // and never calls the setter.
            if (mouseX >= tx && mouseX <= tx + tabW && mouseY >= y && mouseY <= y + TAB_HEIGHT) {
                return presets[i];
            }
        }
        // Null means the point lies outside every tab, including in the gaps between tabs.
        return null;
    }
}
