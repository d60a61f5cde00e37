/*
 * Draws a centered settings panel with quality preset buttons, four effect on/off switches and
 * Apply/Cancel/Reset buttons, all bound to the MineFxConfig singleton. The rows are built once in
 * method_25426 as getter/setter pairs. Each render recomputes the layout from the screen size,
 * reads the live config and records the tooltip under the mouse. method_25402 repeats the same
 * geometry with duplicated constants, so a layout change must be made in both places. Clicks
 * change the config at once: Apply, Escape and O save, Cancel calls config.load(), and Reset
 * writes defaults and saves.
 */
package net.solvavel.minefx.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MineFxScreen extends class_437 {

    // --- Layout constants -----------------------------------------------
    private static final int PANEL_W = 380;
    /**
     * With PAD 14, the usable width inside the panel is 380 - 28 = 352.
     */
    private static final int PANEL_H = 265;
    private static final int PAD = 14;

    // --- Color constants ------------------------------------------------
    private static final int C_OVERLAY_DIM = 0x90000000;
    /**
     * Colors are ARGB. The panel's 0xF0 alpha is nearly opaque, while the 0x90 overlay lets the
     * world show through.
     */
    private static final int C_PANEL_BG = 0xF00D0D14;
    private static final int C_PANEL_BORDER = 0xFF353555;

    private static final int C_CARD_BG = 0xFF141420;
    private static final int C_CARD_BORDER = 0xFF282840;

    private static final int C_SECTION_HEADER = 0xFF55FFFF;

    private static final int C_PRESET_IDLE_BG = 0xFF1C1C2C;
    private static final int C_PRESET_IDLE_BORDER = 0xFF33334D;
    private static final int C_PRESET_ACTIVE_BG = 0xFF2A2A48;
    /**
     * A gold border marks the selected preset.
     */
    private static final int C_PRESET_ACTIVE_BORDER = 0xFFFFCC00;

    private static final int C_BTN_BG = 0xFF1C1C2C;
    private static final int C_BTN_BG_HOVER = 0xFF28283E;
    private static final int C_BTN_BORDER = 0xFF3D3D5C;

    private static final int C_ACTION_BG = 0xFF1E1E30;
    private static final int C_ACTION_BG_HOVER = 0xFF2E2E48;
    private static final int C_ACTION_BORDER = 0xFF4A4A6E;

    // --- Data -----------------------------------------------------------
    @Environment(EnvType.CLIENT)
    private record ModuleToggle(String title, BooleanSupplier getter, Consumer<Boolean> setter, List<class_2561> tooltip) {}
    /**
     * The list order fixes each row's slot: row i sits at card2Y + 4 + 21·i. Four rows end at 88,
     * inside the 92-pixel card.
     */
    private final List<ModuleToggle> moduleToggles = new ArrayList<>();
    /**
     * Cleared at the start of each render. If several areas are hovered, the last one checked
     * wins.
     */
    private List<class_2561> activeTooltip = null;

    public MineFxScreen() {
        super(class_2561.method_43470("MineFX Settings"));
    }

    /**
     * Clearing first keeps the list at four rows if this method runs more than once.
     */
    @Override
    protected void method_25426() {
        MineFxConfig config = MineFxConfig.getInstance();
        moduleToggles.clear();
        moduleToggles.add(new ModuleToggle(
            "Lightning Effects", config::isEnableLightning, config::setEnableLightning,
            List.of(
                class_2561.method_43470("§b§lLightning Effects"),
                class_2561.method_43470("§7Custom branching lightning bolts and bright flashes.")
            )
        ));
        moduleToggles.add(new ModuleToggle(
            "Explosion Effects", config::isEnableExplosions, config::setEnableExplosions,
            List.of(
                class_2561.method_43470("§b§lExplosion Effects"),
                class_2561.method_43470("§7Custom 3D explosion plumes, debris, and smoke.")
            )
        ));
        moduleToggles.add(new ModuleToggle(
            "Totem Animation", config::isEnableTotem, config::setEnableTotem,
            List.of(
                class_2561.method_43470("§b§lTotem Animation"),
                class_2561.method_43470("§7Custom resurrection animation with floating swords and rings.")
            )
        ));
        moduleToggles.add(new ModuleToggle(
            "Hit & Crit Effects", config::isEnableImpacts, config::setEnableImpacts,
            List.of(
                class_2561.method_43470("§b§lHit & Crit Effects"),
                class_2561.method_43470("§7Sci-fi slashes and sparks when attacking mobs.")
            )
        ));
    }

    // --- Rendering ------------------------------------------------------

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Without this reset, a tooltip would stay on screen after the mouse leaves its area.
        activeTooltip = null;
        // Integer division centers the panel. For example, a 480-wide screen gives panelX = (480 -
        // 380) / 2 = 50.
        int panelX = (this.field_22789 - PANEL_W) / 2;
        int panelY = (this.field_22790 - PANEL_H) / 2;
        int innerX = panelX + PAD;
        int innerW = PANEL_W - 2 * PAD;

        // World dim overlay
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, C_OVERLAY_DIM);

        // Main panel
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, C_PANEL_BG);
        // The outline is drawn after the fill so that it lies on top of the fill's edge pixels.
        drawBoxOutline(ctx, panelX, panelY, PANEL_W, PANEL_H, C_PANEL_BORDER);

        // Title header
        ctx.method_25300(this.field_22793, "§l§fMineFX Settings", panelX + PANEL_W / 2, panelY + 10, 0xFFFFFFFF);
        ctx.method_25300(this.field_22793, "§7Visual Effects & Quality", panelX + PANEL_W / 2, panelY + 22, 0xFFAAAAAA);

        MineFxConfig config = MineFxConfig.getInstance();
        // Read once per frame, so every button compares against the same preset.
        QualityPreset currentPreset = config.getPreset();

        // ── Section 1: Quality Preset ─────────────────────────────────────
        int sec1HeaderY = panelY + 37;
        ctx.method_25303(this.field_22793, "§bQuality Preset", innerX, sec1HeaderY, C_SECTION_HEADER);

        int card1Y = sec1HeaderY + 12;
        int card1H = 43;
        drawCard(ctx, innerX, card1Y, innerW, card1H);

        // The switch expressions below cover LOW, MEDIUM, HIGH and ULTRA with no default, so there
        // are exactly four presets here.
        QualityPreset[] presets = QualityPreset.values();
        int btnGap = 5;
        // Six pixels of margin per side and three 5-pixel gaps give (352 - 12 - 15) / 4 = 81
        // pixels per button, with the remainder dropped.
        int btnW = (innerW - 12 - (presets.length - 1) * btnGap) / presets.length;
        int btnH = 17;
        int btnY = card1Y + 5;

        for (int i = 0; i < presets.length; i++) {
            QualityPreset p = presets[i];
            // Buttons are spaced 81 + 5 = 86 pixels apart, so preset i starts at innerX + 6 +
            // 86·i.
            int bx = innerX + 6 + i * (btnW + btnGap);
            boolean isSelected = p == currentPreset;
            // These half-open bounds match the hit test in method_25402, so the highlighted button
            // is the one a click selects.
            boolean isHovered = mouseX >= bx && mouseX < bx + btnW && mouseY >= btnY && mouseY < btnY + btnH;

            // Selection overrides hover, so the active preset keeps its look under the mouse.
            int bg = isSelected ? C_PRESET_ACTIVE_BG : isHovered ? C_BTN_BG_HOVER : C_PRESET_IDLE_BG;
            int border = isSelected ? C_PRESET_ACTIVE_BORDER : isHovered ? 0xFF555577 : C_PRESET_IDLE_BORDER;

            ctx.method_25294(bx, btnY, bx + btnW, btnY + btnH, bg);
            drawBoxOutline(ctx, bx, btnY, btnW, btnH, border);

            // The label is the enum constant's name, so renaming a constant changes what is shown.
            String label = (isSelected ? "§6§l" : "§7") + p.name();
            ctx.method_25300(this.field_22793, label, bx + btnW / 2, btnY + 4, 0xFFFFFFFF);

            if (isHovered) {
                activeTooltip = getPresetTooltip(p);
            }
        }

        String presetDesc = getPresetSummary(currentPreset);
        ctx.method_25300(this.field_22793, "§7" + presetDesc, panelX + PANEL_W / 2, card1Y + 28, 0xFF888888);

        // ── Section 2: Visual Effects Toggles ───────────────────────────────
        int sec2HeaderY = card1Y + card1H + 8;
        ctx.method_25303(this.field_22793, "§bVisual Effects", innerX, sec2HeaderY, C_SECTION_HEADER);

        int card2Y = sec2HeaderY + 12;
        int card2H = 92;
        drawCard(ctx, innerX, card2Y, innerW, card2H);

        for (int i = 0; i < moduleToggles.size(); i++) {
            ModuleToggle toggle = moduleToggles.get(i);
            int rowY = card2Y + 4 + i * 21;

            // The state is read from the config every frame, so a toggle shows its new state on
            // the very next frame.
            boolean isEnabled = toggle.getter().getAsBoolean();

            // Toggle display name
            ctx.method_25303(this.field_22793, "§f" + toggle.title(), innerX + 8, rowY + 5, 0xFFDDDDDD);

            // Toggle button
            int tbW = 46;
            int tbH = 16;
            // The switch is right-aligned: innerX + 352 - 46 - 6 = innerX + 300.
            int tbX = innerX + innerW - tbW - 6;
            boolean btnHovered = mouseX >= tbX && mouseX < tbX + tbW && mouseY >= rowY + 2 && mouseY < rowY + 2 + tbH;

            ctx.method_25294(tbX, rowY + 2, tbX + tbW, rowY + 2 + tbH, btnHovered ? C_BTN_BG_HOVER : C_BTN_BG);
            drawBoxOutline(ctx, tbX, rowY + 2, tbW, tbH, btnHovered ? 0xFF666688 : C_BTN_BORDER);

            String stateText = isEnabled ? "§aON" : "§cOFF";
            ctx.method_25300(this.field_22793, stateText, tbX + tbW / 2, rowY + 6, 0xFFFFFFFF);

            // The tooltip area spans the whole 21-pixel row, including one pixel past the right
            // edge, while the clickable area is only the switch.
            if (mouseX >= innerX && mouseX <= innerX + innerW && mouseY >= rowY && mouseY < rowY + 21) {
                activeTooltip = toggle.tooltip();
            }
        }

        // ── Action Buttons: Apply, Cancel, Reset ──────────────────────────
        int actionBtnW = 80;
        int actionBtnH = 20;
        int actionGap = 12;
        // Three 80-pixel buttons and two 12-pixel gaps give 264, which starts the bar at panelX +
        // 58.
        int totalActionW = actionBtnW * 3 + actionGap * 2;
        int actionStartX = panelX + (PANEL_W - totalActionW) / 2;
        // card2Y + 92 + 11. method_25402 derives actionY from the same numbers.
        int actionY = card2Y + card2H + 11;

        // These calls only draw. The actions themselves happen in method_25402, which matches on
        // the same rectangles.
        renderActionButton(ctx, actionStartX, actionY, actionBtnW, actionBtnH, "§aApply", mouseX, mouseY);
        renderActionButton(ctx, actionStartX + actionBtnW + actionGap, actionY, actionBtnW, actionBtnH, "§fCancel", mouseX, mouseY);
        renderActionButton(ctx, actionStartX + (actionBtnW + actionGap) * 2, actionY, actionBtnW, actionBtnH, "§cReset", mouseX, mouseY);

        // Footer Label
        ctx.method_25300(this.field_22793, "§8MineFX v" + modVersion() + " | Press O to open", panelX + PANEL_W / 2, panelY + PANEL_H - 12, 0xFF666666);

        // Draw custom tooltip
        if (activeTooltip != null && !activeTooltip.isEmpty()) {
            // Drawn last so the tooltip sits above the panel.
            ctx.method_51434(this.field_22793, activeTooltip, mouseX, mouseY);
        }
    }

    /**
     * The label is centered horizontally at x + w/2. Vertically it is offset by (h - field_2000) /
     * 2 + 1.
     */
    private void renderActionButton(class_332 ctx, int x, int y, int w, int h, String text, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? C_ACTION_BG_HOVER : C_ACTION_BG);
        drawBoxOutline(ctx, x, y, w, h, hovered ? 0xFF7777AA : C_ACTION_BORDER);
        ctx.method_25300(this.field_22793, text, x + w / 2, y + (h - this.field_22793.field_2000) / 2 + 1, 0xFFFFFFFF);
    }

    // --- Helpers --------------------------------------------------------

    private void drawCard(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, C_CARD_BG);
        drawBoxOutline(ctx, x, y, w, h, C_CARD_BORDER);
    }

    /**
     * Four 1-pixel strips are drawn inside the w×h box, so the outline never goes past the filled
     * area.
     */
    private void drawBoxOutline(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    // --- Input handling -------------------------------------------------

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798();
        double my = click.comp_4799();
        int panelX = (this.field_22789 - PANEL_W) / 2;
        int panelY = (this.field_22790 - PANEL_H) / 2;
        int innerX = panelX + PAD;
        int innerW = PANEL_W - 2 * PAD;

        MineFxConfig config = MineFxConfig.getInstance();

        // ── Click in Quality preset buttons
        int card1Y = panelY + 37 + 12;
        QualityPreset[] presets = QualityPreset.values();
        int btnGap = 5;
        int btnW = (innerW - 12 - (presets.length - 1) * btnGap) / presets.length;
        int btnH = 17;
        int btnY = card1Y + 5;

        for (int i = 0; i < presets.length; i++) {
            int bx = innerX + 6 + i * (btnW + btnGap);
            // The first hit returns at once. Presets are tested before toggles and action buttons,
            // but the areas do not overlap.
            if (mx >= bx && mx < bx + btnW && my >= btnY && my < btnY + btnH) {
                config.setPreset(presets[i]);
                playClickSound();
                return true;
            }
        }

        // ── Click on toggle buttons
        int card2Y = card1Y + 43 + 8 + 12;
        for (int i = 0; i < moduleToggles.size(); i++) {
            int rowY = card2Y + 4 + i * 21;
            int tbW = 46;
            int tbH = 16;
            int tbX = innerX + innerW - tbW - 6;

            if (mx >= tbX && mx < tbX + tbW && my >= rowY + 2 && my < rowY + 2 + tbH) {
                ModuleToggle toggle = moduleToggles.get(i);
                // The new state is the opposite of what the getter reports now, so each click
                // flips the setting once.
                boolean newState = !toggle.getter().getAsBoolean();
                toggle.setter().accept(newState);
                playClickSound();
                return true;
            }
        }

        // ── Click action bar (Apply, Cancel, Reset)
        int actionBtnW = 80;
        int actionBtnH = 20;
        int actionGap = 12;
        int totalActionW = actionBtnW * 3 + actionGap * 2;
        int actionStartX = panelX + (PANEL_W - totalActionW) / 2;
        int actionY = card2Y + 92 + 11;

        // Apply button
        if (mx >= actionStartX && mx < actionStartX + actionBtnW && my >= actionY && my < actionY + actionBtnH) {
            // The save happens before the screen closes.
            config.save();
            playClickSound();
            this.method_25419();
            return true;
        }

        // Cancel button
        int cancelX = actionStartX + actionBtnW + actionGap;
        if (mx >= cancelX && mx < cancelX + actionBtnW && my >= actionY && my < actionY + actionBtnH) {
            // Cancel calls config.load() before closing, so the config ends up holding whatever
            // load() restores.
            config.load();
            playClickSound();
            this.method_25419();
            return true;
        }

        // Reset button
        int resetX = actionStartX + (actionBtnW + actionGap) * 2;
        if (mx >= resetX && mx < resetX + actionBtnW && my >= actionY && my < actionY + actionBtnH) {
            // Reset sets HIGH and all four effects on, then saves. The screen stays open so the
            // new state is visible.
            config.setPreset(QualityPreset.HIGH);
            config.setEnableLightning(true);
            config.setEnableExplosions(true);
            config.setEnableTotem(true);
            config.setEnableImpacts(true);
            config.save();
            playClickSound();
            return true;
        }

        // Clicks outside every area fall through to the superclass.
        return super.method_25402(click, doubled);
    }

    /**
     * Escape and O save before closing, just like Apply, so neither key discards changes the way
     * Cancel does.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        // Save and close on ESC or "O"
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE || input.comp_4795() == GLFW.GLFW_KEY_O) {
            MineFxConfig.getInstance().save();
            this.method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    // --- Utilities ------------------------------------------------------

    private static String modVersion() {
        // The version comes from the mod container "minefx". If it is absent, or anything throws,
        // the footer shows 1.0.0.
        try {
            return FabricLoader.getInstance()
                    .getModContainer("minefx")
                    .map(c -> c.getMetadata().getVersion().getFriendlyString())
                    .orElse("1.0.0");
        } catch (Throwable t) {
            return "1.0.0";
        }
    }

    private void playClickSound() {
        class_310 client = class_310.method_1551();
        // The null checks skip the sound if the client instance or the object from method_1483 is
        // missing.
        if (client != null && client.method_1483() != null) {
            client.method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1.0f)
            );
        }
    }

    /**
     * If an enum constant is added, this exhaustive switch and the tooltip switch stop compiling
     * until they handle it.
     */
    private String getPresetSummary(QualityPreset p) {
        return switch (p) {
            case LOW -> "Lower particles for better FPS";
            case MEDIUM -> "Balanced visuals and performance";
            case HIGH -> "Default. Full visual effects";
            case ULTRA -> "Maximum particles for strong PCs";
        };
    }

    /**
     * Each tooltip is a title line plus a grey description, shown when its preset button is
     * hovered.
     */
    private List<class_2561> getPresetTooltip(QualityPreset p) {
        return switch (p) {
            case LOW -> List.of(
                class_2561.method_43470("§6§lLow Quality"),
                class_2561.method_43470("§7Best for low-end PCs and maximum FPS.")
            );
            case MEDIUM -> List.of(
                class_2561.method_43470("§6§lMedium Quality"),
                class_2561.method_43470("§7Smooth performance with good visual quality.")
            );
            case HIGH -> List.of(
                class_2561.method_43470("§6§lHigh Quality (Default)"),
                class_2561.method_43470("§7Recommended. Full 3D effects and animations.")
            );
            case ULTRA -> List.of(
                class_2561.method_43470("§6§lUltra Quality"),
                class_2561.method_43470("§7Extra dense particles for high-end systems.")
            );
        };
    }
}
