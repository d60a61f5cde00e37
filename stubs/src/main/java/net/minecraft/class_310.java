/* Stand-in for Minecraft's MinecraftClient: a world with the local player, screens, ticks and frames, run by session lines. */
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    /** The GUI size every screen opens at; it fits the mod's 380 x 265 panel. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 300;
    public static final int PLAYER_ID = 0;

    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_636 field_1761 = new class_636();
    public final class_863 field_1709 = new class_863();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    /** Where the session prints what each line did. */
    public PrintStream out = System.out;

    private final class_9779 renderTickCounter = new class_9779();
    private final class_1144 soundManager = new class_1144();
    private final Map<class_1299<?>, class_897<?, ?>> renderers = new LinkedHashMap<>();
    private class_634 networkHandler;
    private int mouseX;
    private int mouseY;

    /** Creates the client and calls the mods' client entrypoints, as Fabric Loader does at this point. */
    public class_310() {
        instance = this;
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Always false here, while the game reports true when a singleplayer world is paused.
     */
    public boolean method_1493() {
        return false;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Called on the client thread, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * Unlike the game, the old screen gets no removed call, and a null screen with no world stays
     * null instead of opening the title screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Enters a new world: the player at 0, 64, 0, renderers built, client commands registered. */
    public void joinWorld() {
        field_1687 = new class_638();
        field_1724 = new class_746(PLAYER_ID, new class_243(0.0, 64.0, 0.0));
        field_1687.addEntity(field_1724);
        field_1773.method_19418().setPos(field_1724.method_33571());
        networkHandler = new class_634(field_1687);
        class_5617.class_5618 context = new class_5617.class_5618();
        renderers.clear();
        renderers.put(class_1299.field_6112, renderer(class_1299.field_6112, new class_919(context), context));
        renderers.put(class_1299.field_6051, renderer(class_1299.field_6051, new class_922<>(context), context));
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
        ClientCommandManager.setActiveDispatcher(dispatcher);
    }

    private static class_897<?, ?> renderer(class_1299<?> type, class_897<?, ?> vanilla, class_5617.class_5618 context) {
        class_5617<?> factory = EntityRendererRegistry.getFactory(type);
        return factory != null ? factory.method_32166(context) : vanilla;
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        field_1687 = null;
        field_1724 = null;
        networkHandler = null;
        ClientCommandManager.setActiveDispatcher(null);
    }

    /**
     * Only the end-of-tick events fire and nothing advances; in the game, with Fabric API, the
     * start-of-tick events also fire and the world and its entities are ticked in between.
     */
    public void tick() {
        if (field_1687 != null) ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(field_1687);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The world render context this client hands to the world render events. */
    public record RenderContext(class_4587 matrices, class_4597 consumers, class_11658 worldState)
            implements WorldRenderContext {}

    /** Renders one frame like the game and returns its report: vertices per layer, then each entity. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> frame() {
        List<String> report = new ArrayList<>();
        class_638 world = world();
        float tickDelta = renderTickCounter.method_60637(true);
        class_243 camera = field_1773.method_19418().method_71156();
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = new class_4597.class_4598();
        class_11658 worldState = new class_11658();
        worldState.field_63082.field_63078 = camera;
        for (class_1297 entity : world.getEntities()) {
            class_897 renderer = renderers.get(entity.method_5864());
            if (renderer == null) continue;
            class_10017 state = renderer.method_55269();
            renderer.method_62354(entity, state, tickDelta);
            class_11659 queue = new class_11659();
            renderer.method_3936(state, matrices, queue, worldState.field_63082);
            List<String> parts = new ArrayList<>(queue.submitted);
            if (entity instanceof class_1309) parts.add("shadow " + renderer.method_55831(state));
            report.add("entity " + entity.method_5628() + ": " + (parts.isEmpty() ? "nothing drawn" : String.join(", ", parts)));
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new RenderContext(matrices, consumers, worldState));
        field_1709.method_23099(matrices, new class_4604(), consumers, camera.field_1352, camera.field_1351, camera.field_1350);
        consumers.method_22993();
        report.add(0, "frame: " + (consumers.drawn.isEmpty() ? "no vertices" : consumers.drawn.toString()));
        return report;
    }

    public void chat(String line) {
        out.println(line);
    }

    /** The session loop: one action a line from standard input, until it ends. */
    public void method_1514() {
        out.println("joined a world as player " + PLAYER_ID + " at 0 64 0");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) runLine(line.trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs one session line (see the README) and prints what it did; a line it cannot read prints one error. */
    public void runLine(String line) {
        class_437 screenBefore = field_1755;
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
            } else {
                switch (w[0]) {
                    case "key" -> key(w[1]);
                    case "click" -> click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    case "screenshot" -> screenshot(w[1]);
                    case "tick" -> {
                        int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                        for (int i = 0; i < n; i++) tick();
                        out.println("ticked " + n);
                    }
                    case "frame" -> frame().forEach(out::println);
                    case "entity" -> add(new class_1309(class_1299.field_6051, Integer.parseInt(w[1]), pos(w, 2), 1.95f));
                    case "lightning" -> add(new class_1538(Integer.parseInt(w[1]), pos(w, 2), new Random(Integer.parseInt(w[1])).nextLong()));
                    case "explosion" -> handler().method_11124(new class_2664(pos(w, 1), Float.parseFloat(w[4]), w.length > 5 ? particle(w[5]) : null));
                    case "status" -> handler().method_11148(new class_2663(Integer.parseInt(w[1]), Byte.parseByte(w[2])));
                    case "animation" -> handler().method_11160(new class_2616(Integer.parseInt(w[1]), Integer.parseInt(w[2])));
                    case "damage" -> handler().method_49034(new class_8143(Integer.parseInt(w[1]), damageTag(w[2]),
                            w.length > 3 ? Integer.parseInt(w[3]) : -1));
                    case "attack" -> field_1761.method_2918(field_1724, target(w[1]));
                    case "crit" -> field_1724.method_7277(target(w[1]));
                    case "disconnect" -> disconnect();
                    default -> throw new IllegalArgumentException("unknown action " + w[0]);
                }
                if (!w[0].equals("tick") && !w[0].equals("frame")) out.println("done: " + line);
            }
        } catch (RuntimeException e) {
            out.println("error: cannot run '" + line + "': " + e.getMessage());
        }
        if (field_1755 != screenBefore) {
            out.println("screen: " + (field_1755 == null ? "none" : field_1755.getClass().getSimpleName()));
        }
    }

    private void command(String input) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommandManager.getActiveDispatcher();
        if (dispatcher == null) throw new IllegalStateException("not in a world");
        FabricClientCommandSource source = new FabricClientCommandSource(this);
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
    }

    /** With a screen open the key goes to it; otherwise the key bindings count a press. */
    private void key(String name) {
        int code = name.equalsIgnoreCase("ESC") ? 256 : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        if (field_1755 != null) {
            field_1755.method_25404(new class_11908(code));
        } else {
            class_304.onKeyPressed(code);
        }
    }

    private void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (field_1755 == null) throw new IllegalStateException("no screen is open");
        int sounds = soundManager.played.size();
        field_1755.method_25402(new class_11909(x, y), false);
        for (class_1109 sound : soundManager.played.subList(sounds, soundManager.played.size())) {
            out.println("sound: " + sound.sound());
        }
    }

    private void screenshot(String file) {
        if (field_1755 == null) throw new IllegalStateException("no screen is open");
        class_332 context = new class_332(GUI_WIDTH, GUI_HEIGHT);
        field_1755.method_25394(context, mouseX, mouseY, 0.0f);
        try {
            ImageIO.write(context.image, "png", new File(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private class_638 world() {
        if (field_1687 == null) throw new IllegalStateException("not in a world");
        return field_1687;
    }

    private class_634 handler() {
        world();
        return networkHandler;
    }

    private void add(class_1297 entity) {
        world().addEntity(entity);
    }

    private class_1297 target(String id) {
        class_1297 entity = world().method_8469(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity " + id);
        return entity;
    }

    private static class_243 pos(String[] w, int from) {
        return new class_243(Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    private static class_2394 particle(String name) {
        return class_2398.ALL.stream().filter(p -> p.toString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown particle " + name));
    }

    private static class_6862 damageTag(String kind) {
        return switch (kind) {
            case "projectile" -> class_8103.field_42247;
            case "melee" -> class_8103.field_50104;
            default -> throw new IllegalArgumentException("unknown damage " + kind);
        };
    }
}
