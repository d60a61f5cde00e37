/* Stand-in for Fabric API's client command source: feedback and errors become chat lines. */
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class FabricClientCommandSource {
    private final class_310 client;

    public FabricClientCommandSource(class_310 client) {
        this.client = client;
    }

    public void sendFeedback(class_2561 message) {
        client.chat("chat: " + message);
    }

    public void sendError(class_2561 message) {
        client.chat("chat error: " + message);
    }

    public class_310 getClient() {
        return client;
    }
}
