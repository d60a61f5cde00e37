/* Stand-in for Minecraft's EntityType: the types the client shows. */
package net.minecraft;

/**
 * Only three types exist here, while Minecraft's EntityType registers every entity type.
 */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt");
    public static final class_1299<class_1309> field_6051 = new class_1299<>("zombie");
    public static final class_1299<class_746> field_6097 = new class_1299<>("player");

    private final String name;

    private class_1299(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
