/* Stand-in for Minecraft's OrderedRenderCommandQueue: lists what was submitted for drawing. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {
    public final List<String> submitted = new ArrayList<>();

    public void submit(String what) {
        submitted.add(what);
    }
}
