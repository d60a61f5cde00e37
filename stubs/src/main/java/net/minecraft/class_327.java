/* Stand-in for Minecraft's TextRenderer: measures text in a fixed-width font; formatting codes take no room. */
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return strip(text).length() * CHAR_WIDTH;
    }

    /** The text without its formatting codes (a section sign and the character after it). */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
