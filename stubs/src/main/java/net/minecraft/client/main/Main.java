/* Stand-in for Minecraft's client main class: starts the client, enters a world and runs the session. */
package net.minecraft.client.main;

import net.minecraft.class_310;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        class_310 client = new class_310();
        client.joinWorld();
        client.method_1514();
    }
}
