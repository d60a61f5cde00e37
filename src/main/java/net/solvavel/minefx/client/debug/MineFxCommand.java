/*
 * Builds a client-side Brigadier command tree under "minefx" whose handlers open the MineFxScreen,
 * clear active effects, report status, reload the config or switch the quality preset. init only
 * hooks the Fabric registration callback, so the tree exists once that event fires. The handlers
 * read and change the shared MineFxConfig, PerformanceGovernor and EffectManager singletons, send
 * their results back through the command source's feedback, and each returns 1.
 */
package net.solvavel.minefx.client.debug;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;
import net.solvavel.minefx.client.config.MineFxConfig;
import net.solvavel.minefx.client.config.QualityPreset;
import net.solvavel.minefx.client.core.EffectManager;
import net.solvavel.minefx.client.core.PerformanceGovernor;
import net.solvavel.minefx.client.effects.totem.TotemEffect;
import net.solvavel.minefx.client.gui.MineFxScreen;

/**
 * Client-side diagnostic and control commands for MineFX.
 * Registered to the Fabric client-side command dispatcher.
 * 
 * Commands:
 * - /minefx, /minefx gui, /minefx menu: Opens MineFxScreen config menu
 * - /minefx clear: Removes all active effect instances instantly
 * - /minefx config, /minefx config status: Shows active effects and running state
 * - /minefx config reload: Reloads config file from disk
 * - /minefx preset <low|medium|high|ultra>: Changes the quality preset
 */
@Environment(EnvType.CLIENT)
public final class MineFxCommand {

    private MineFxCommand() {}

    public static void init() {
        // No command is added here; register runs when the callback event fires and supplies the
        // dispatcher.
        ClientCommandRegistrationCallback.EVENT.register(MineFxCommand::register);
    }

    private static void register(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess) {
        // Bare "minefx", "gui" and "menu" all open the screen, and "config" on its own shows
        // status. "preset" has no executes of its own, so Brigadier accepts it only with one of
        // the four level literals after it.
        dispatcher.register(ClientCommandManager.literal("minefx")
                .executes(MineFxCommand::openGui)
                .then(ClientCommandManager.literal("gui").executes(MineFxCommand::openGui))
                .then(ClientCommandManager.literal("menu").executes(MineFxCommand::openGui))
                .then(ClientCommandManager.literal("clear").executes(MineFxCommand::clearEffects))
                .then(ClientCommandManager.literal("config")
                        .executes(MineFxCommand::showStatus)
                        .then(ClientCommandManager.literal("status").executes(MineFxCommand::showStatus))
                        .then(ClientCommandManager.literal("reload").executes(MineFxCommand::reloadConfig)))
                .then(ClientCommandManager.literal("preset")
                        .then(ClientCommandManager.literal("low").executes(ctx -> setPreset(ctx, QualityPreset.LOW)))
                        .then(ClientCommandManager.literal("medium").executes(ctx -> setPreset(ctx, QualityPreset.MEDIUM)))
                        .then(ClientCommandManager.literal("high").executes(ctx -> setPreset(ctx, QualityPreset.HIGH)))
                        .then(ClientCommandManager.literal("ultra").executes(ctx -> setPreset(ctx, QualityPreset.ULTRA)))));
    }

    private static int openGui(CommandContext<FabricClientCommandSource> ctx) {
        // If the client instance is null nothing is opened, but the command still returns 1;
        // otherwise the new screen is passed to method_1507 inside client.execute rather than
        // directly.
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.execute(() -> client.method_1507(new MineFxScreen()));
        }
        return 1;
    }

    private static int clearEffects(CommandContext<FabricClientCommandSource> ctx) {
        // The count is read before clear so the message reports how many instances were removed.
        int count = EffectManager.getInstance().getActiveCount();
        EffectManager.getInstance().clear();
        // TotemEffect's vanished-entity state is reset in the same command.
        TotemEffect.clearVanishedEntities();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("MineFX: Cleared " + count + " active effect(s).")
                .method_27692(class_124.field_1054));
        return 1;
    }

    private static int showStatus(CommandContext<FabricClientCommandSource> ctx) {
        MineFxConfig config = MineFxConfig.getInstance();
        PerformanceGovernor gov = PerformanceGovernor.getInstance();
        int active = EffectManager.getInstance().getActiveCount();

        ctx.getSource().sendFeedback(class_2561.method_43470("=== MineFX System Status ===")
                .method_27692(class_124.field_1065));
        
        // %.0f rounds the render distance to a whole number in the message.
        ctx.getSource().sendFeedback(class_2561.method_43470(String.format("Preset: %s | Max Distance: %.0fm | Max Effects: %d",
                config.getPreset().name(), config.getPreset().getMaxRenderDistance(), config.getPreset().getMaxActiveEffects()))
                .method_27692(class_124.field_1075));

        // Because recordFrame forces OPTIMAL while the governor is disabled, a disabled governor
        // usually shows the Optimal label. FPS comes from getAvgFps, which truncates 1000 /
        // average: 16.6 ms gives 60. The message style differs between OPTIMAL and every other
        // state.
        ctx.getSource().sendFeedback(class_2561.method_43470(String.format("Governor: %s [%s] | Frame Time: %.1fms (~%d FPS)",
                config.isEnableGovernor() ? "Enabled" : "Disabled",
                gov.getState().getLabel(),
                gov.getAvgFrameTimeMs(),
                gov.getAvgFps()))
                .method_27692(gov.getState() == PerformanceGovernor.State.OPTIMAL ? class_124.field_1060 : class_124.field_1054));

        // The active count was captured at the start, so it matches the preset limit shown in the
        // earlier line.
        ctx.getSource().sendFeedback(class_2561.method_43470(String.format("Active Instances: %d / %d",
                active, config.getPreset().getMaxActiveEffects()))
                .method_27692(class_124.field_1068));

        return 1;
    }

    private static int reloadConfig(CommandContext<FabricClientCommandSource> ctx) {
        // Feedback is sent after load returns, with text that doesn't depend on what load found.
        MineFxConfig.getInstance().load();
        ctx.getSource().sendFeedback(class_2561.method_43470("MineFX: Configuration reloaded from disk.")
                .method_27692(class_124.field_1060));
        return 1;
    }

    private static int setPreset(CommandContext<FabricClientCommandSource> ctx, QualityPreset preset) {
        // The feedback uses the enum constant name, for example "HIGH" for the high literal.
        MineFxConfig.getInstance().setPreset(preset);
        ctx.getSource().sendFeedback(class_2561.method_43470("MineFX: Quality preset updated to " + preset.name())
                .method_27692(class_124.field_1060));
        return 1;
    }
}
