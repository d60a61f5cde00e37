/* Stand-in for Minecraft's VertexConsumerProvider. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: one buffer per layer; drawing reports and clears them. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_4588> buffers = new LinkedHashMap<>();
        /** Vertices drawn so far, by layer name. */
        public final Map<String, Integer> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_4588());
        }

        public void method_22993() {
            buffers.forEach((layer, buffer) -> drawn.merge(layer.name(), buffer.vertices.size(), Integer::sum));
            buffers.clear();
        }
    }
}
