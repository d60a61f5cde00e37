/* Stand-in for Minecraft's KeyBinding: counts the presses of its key. */
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    /** Counts one press on every binding of the key. */
    public static void onKeyPressed(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) binding.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Stand-in for KeyBinding.Category. */
    public record class_11900(class_2960 id) {
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60655("minecraft", "misc"));
    }
}
