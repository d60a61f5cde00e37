/*
 * Checks ObjLoader on test resources, and that the explosion effect draws something different with
 * Blender meshes turned on and off.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import net.minecraft.class_243;
import net.solvavel.minefx.client.assets.ObjLoader;
import net.solvavel.minefx.client.assets.ObjMesh;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.effects.explosion.ExplosionEffect;

import org.junit.jupiter.api.Test;

class MeshTest {

    @Test
    void readsPolygonsAsTriangleFansFromEveryIndexForm() {
        ObjMesh mesh = ObjLoader.load("/meshes/fan.obj");
        // A five-vertex polygon fans from its first vertex into three triangles, and five
        // positions give 5 × 3 = 15 floats.
        assertArrayEquals(new int[] {0, 1, 2, 0, 2, 3, 0, 3, 4}, mesh.indices());
        assertEquals(15, mesh.positions().length);
        // One vn line gives three normal floats, and a missing resource returns null rather than
        // throwing.
        assertArrayEquals(new float[] {0, 0, 1}, mesh.normals());
        assertNull(ObjLoader.load("/meshes/missing.obj"));
    }

    @Test
    void withMeshesOffTheSameExplosionIsDrawnProcedurally() {
        assertNotEquals(drawExplosion(true), drawExplosion(false));
    }

    private static Map<String, Integer> drawExplosion(boolean meshes) {
        Host.reset();
        MineFxConfig.getInstance().setEnableBlenderMeshes(meshes);
        // Both draws use the same arguments, 42L included, so the mesh setting is the only input
        // that changes.
        EffectManager.getInstance().spawnEffect(new ExplosionEffect(4.0f), new class_243(3, 64, 3), 32, 42L);
        Host.CLIENT.tick();
        return Host.drawWorldEvent();
    }
}
