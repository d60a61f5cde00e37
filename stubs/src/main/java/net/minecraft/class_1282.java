/* Stand-in for Minecraft's DamageSource: its tag, the direct source, the attacker and the position. */
package net.minecraft;

public class class_1282 {
    private final class_6862 tag;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;

    public class_1282(class_6862 tag, class_1297 source, class_1297 attacker, class_243 position) {
        this.tag = tag;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }

    public boolean method_48789(class_6862 tag) {
        return this.tag.equals(tag);
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    /** The given position, else the direct source's. */
    public class_243 method_5510() {
        if (position != null) return position;
        return source != null ? source.method_73189() : null;
    }
}
