/*
 * Checks which game events become effects, each scenario starting from Host.reset and counting
 * spawns with Host.spawned, the change in the manager's active count. It covers lightning bolts,
 * explosion packets with their wind and crowding filters, a status line that hides an entity for a
 * while, the three ring heights drawn afterwards, and impacts from animation, damage, crit and
 * attack lines.
 */
package net.solvavel.minefx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_12249;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.solvavel.minefx.client.core.EffectManager;

import org.junit.jupiter.api.Test;

class EffectJobsTest {

    @Test
    void aLightningBoltSpawnsOneEffectInsteadOfTheVanillaBoltAgainAfterDisconnect() {
        class_310 client = Host.reset();
        String frames = Host.run("lightning 7 5 64 5", "frame", "frame", "frame");
        assertEquals(1, EffectManager.getInstance().getActiveCount());
        // While the bolt effect is active, frames report nothing drawn for entity 7, and after a
        // tick the frame report carries the effect's lightning count.
        assertTrue(frames.contains("entity 7: nothing drawn"));
        assertTrue(Host.run("tick", "frame").contains("lightning="));

        // Leaving and rejoining the world must not change the outcome: the same bolt line again
        // spawns exactly one effect.
        client.disconnect();
        client.joinWorld();
        assertEquals(1, Host.spawned("lightning 7 5 64 5", "frame"));
    }

    @Test
    void explosionPacketsSpawnUnlessWindChargedOrCrowded() {
        Host.reset();
        assertEquals(1, Host.spawned("explosion 3 64 3 4"));
        assertTrue(Host.run("tick", "frame").contains("debug_quads="));
        for (String wind : new String[] {"gust", "small_gust", "gust_emitter_large", "gust_emitter_small"}) {
            // Each of the four wind particle names appended to an explosion line blocks the spawn.
            assertEquals(0, Host.spawned("explosion 20 64 20 4 " + wind), wind);
        }
        // Naming the plain explosion particle still spawns an effect.
        assertEquals(1, Host.spawned("explosion -9 64 9 4 explosion"));
        // These three packets sit half a block or one block from each other and from the previous
        // one, and only two of them add an effect.
        assertEquals(2, Host.spawned("explosion -9 64 9 4", "explosion -9.5 64 9 4", "explosion -9 65 9 4"));
    }

    @Test
    void totemStatusVanishesTheEntityForAWhile() {
        Host.reset();
        Host.run("entity 5 3 64 3");
        // The first status value spawns nothing; only the second one starts an effect.
        assertEquals(0, Host.spawned("status 5 3"));
        assertEquals(1, Host.spawned("status 5 35"));
        // Six ticks in, entity 5 draws with a zero shadow only; twenty ticks later it draws its
        // body and features again with a 0.5 shadow.
        Host.run("tick 6");
        assertTrue(Host.run("frame").contains("entity 5: shadow 0.0"));
        Host.run("tick 20");
        assertTrue(Host.run("frame").contains("entity 5: body, features, shadow 0.5"));
    }

    @Test
    void theTotemPillarsRingsRiseAtThreeHeights() {
        Host.reset();
        Host.run("entity 5 3 64 3", "status 5 35", "tick 30");
        class_4597.class_4598 consumers = new class_4597.class_4598();
        Host.drawWorldEvent(consumers);
        Set<Float> ringHeights = new HashSet<>();
        for (float[] v : consumers.method_73477(class_12249.method_76003()).vertices) {
            // Vertices coloured 255, 225, 100 belong to the rings, and the set keeps each distinct
            // y value once, so its size counts the ring heights.
            if (v[3] == 255 && v[4] == 225 && v[5] == 100) ringHeights.add(v[1]);
        }
        assertEquals(3, ringHeights.size(), ringHeights::toString);
    }

    @Test
    void impactsFromPacketsCritsAndAttacksButNotOnTheLocalPlayerOrWhileFalling() {
        class_310 client = Host.reset();
        Host.run("entity 5 3 64 3", "entity 6 -3 64 3");
        assertEquals(1, Host.spawned("animation 5 4"));
        assertEquals(1, Host.spawned("animation 5 5"));
        // Animation value 1 spawns nothing, and neither does value 4 on entity 0.
        assertEquals(0, Host.spawned("animation 5 1"));
        assertEquals(0, Host.spawned("animation 0 4"));
        assertEquals(1, Host.spawned("damage 5 projectile"));
        assertEquals(1, Host.spawned("damage 5 melee 6"));
        // Melee damage with a last argument of 0 spawns nothing, unlike the same line with 6.
        assertEquals(0, Host.spawned("damage 5 melee 0"));
        assertEquals(1, Host.spawned("crit 5"));
        assertEquals(1, Host.spawned("attack 5"));
        // With field_6017 at 3 and onGround false the attack spawns nothing; setting onGround back
        // lets the same line spawn one.
        client.field_1724.field_6017 = 3.0;
        client.field_1724.onGround = false;
        assertEquals(0, Host.spawned("attack 5"));
        client.field_1724.onGround = true;
        assertEquals(1, Host.spawned("attack 5"));
    }
}
