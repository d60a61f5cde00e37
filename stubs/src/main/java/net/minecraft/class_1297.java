/* Stand-in for Minecraft's Entity: an id, a position, a size and a view direction. */
package net.minecraft;

public class class_1297 {
    private final class_1299<?> type;
    private final int id;
    private class_243 pos;
    private final float height;
    public float yaw;
    public float pitch;
    public boolean onGround = true;
    public double field_6017;

    public class_1297(class_1299<?> type, int id, class_243 pos, float height) {
        this.type = type;
        this.id = id;
        this.pos = pos;
        this.height = height;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public class_243 method_73189() {
        return pos;
    }

    /** The entity does not move between ticks here, so the lerped position is the position. */
    public class_243 method_30950(float tickDelta) {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public float method_17682() {
        return height;
    }

    /** The eyes sit at 85 % of the height. */
    public class_243 method_33571() {
        return pos.method_1031(0.0, height * 0.85f, 0.0);
    }

    public float method_61415(float tickDelta) {
        return yaw;
    }

    /** The unit vector the entity looks along. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public boolean method_5805() {
        return true;
    }

    public boolean method_24828() {
        return onGround;
    }
}
