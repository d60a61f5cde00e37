/* Stand-in for Minecraft's ClientWorld: the entities by id. */
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entities by id in insertion order; a repeated id replaces the earlier one.
 */
public class class_638 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public Collection<class_1297> getEntities() {
        return entities.values();
    }
}
