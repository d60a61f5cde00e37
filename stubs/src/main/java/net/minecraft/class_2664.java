/* Stand-in for Minecraft's ExplosionS2CPacket: centre, radius and particle. */
package net.minecraft;

public record class_2664(class_243 comp_2883, float comp_4594, class_2394 comp_2885) {}
