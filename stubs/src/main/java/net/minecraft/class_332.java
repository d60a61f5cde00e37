/* Stand-in for Minecraft's DrawContext: paints fills and text into an image. */
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final BufferedImage image;
    /** Every string drawn, without formatting codes. */
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D graphics;

    public class_332(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.SrcOver);
        // A monospaced AWT font stands in for the game's font, so the painted glyphs need not be
        // the 6 pixels wide that class_327 measures.
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        String plain = class_327.strip(text);
        texts.add(plain);
        if (shadow) {
            graphics.setColor(new Color(color & 0xFF000000 | (color & 0xFCFCFC) >> 2, true));
            graphics.drawString(plain, x + 1, y + 8);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(plain, x, y + 7);
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        method_51433(textRenderer, text, x, y, color, true);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    /** A dark box beside the mouse with one line per text. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, textRenderer.method_1727(line.toString()));
        int left = x + 12;
        int top = y - 12;
        method_25294(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            method_25303(textRenderer, lines.get(i).toString(), left, top + i * 10, 0xFFFFFFFF);
        }
    }
}
