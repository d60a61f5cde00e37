/* Stand-in for Minecraft's Frustum; nothing is culled. */
package net.minecraft;

public class class_4604 {
}
