/* Stand-in for Minecraft's RenderLayer: only its name. */
package net.minecraft;

public record class_1921(String name) {
    @Override
    public String toString() {
        return name;
    }
}
