/* Stand-in for Minecraft's Formatting: the chat colours the mod uses. */
package net.minecraft;

public enum class_124 {
    field_1060("green"),
    field_1068("gray"),
    field_1065("gold"),
    field_1054("yellow"),
    field_1075("aqua");

    private final String colorName;

    class_124(String colorName) {
        this.colorName = colorName;
    }

    @Override
    public String toString() {
        return colorName;
    }
}
