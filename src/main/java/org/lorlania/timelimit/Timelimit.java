/*
 * Wires the mod into the server. On join, a player already over today's limit is disconnected.
 * Every 20 server ticks, each online player gains one unit of playtime and anyone at or above the
 * limit is disconnected. A /playtime command reloads the config or reports remaining time. The
 * shared Database lives in a static field created when the class loads, and tick work reads
 * players through the server saved by the SERVER_STARTED callback.
 */
package org.lorlania.timelimit;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.lorlania.timelimit.config.Config;
import org.lorlania.timelimit.utils.DateCache;
import org.lorlania.timelimit.utils.Utils;

public class Timelimit implements ModInitializer {

    MinecraftServer server;
    int tickCounter = 0;

    public static Database db = new Database();

	@Override
	public void onInitialize() {
        DateCache.refreshIfNeeded();
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
        {
            // A player whose stored playtime already reaches allowedTime is sent the disconnect
            // message as soon as they join.
            if (db.isPlayerOvertime(handler.field_14140))
            {
                handler.field_14140.field_13987.method_52396(Config.getInstance().getDisconnectMessageText());
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommand(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(server -> this.server = server);
        ServerTickEvents.END_SERVER_TICK.register(server ->
        {
            tickCounter++;

            // Ticks 1 to 19 return early; the 20th resets the count and runs everySecond.
            if (tickCounter < 20) return;

            tickCounter = 0;

            everySecond(server);
        });

	}

    private List<class_3222> getPlayers()
    {
        // Needs this.server, which is set only once the SERVER_STARTED callback has run.
        return server.method_3760().method_14571();
    }

    private void registerCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<class_2168>literal("playtime")
                .then(LiteralArgumentBuilder.<class_2168>literal("reload")
                        .requires(class_2170.method_71774(class_2170.field_31840))
                        .executes(ctx -> {
                    Config.reload();
                    ctx.getSource().method_45068(class_2561.method_43470("§6TimeLimit has been reloaded"));
                    return 1;
                }))
                .then(LiteralArgumentBuilder.<class_2168>literal("remaining").executes(ctx -> {
                    var src = ctx.getSource().method_44023();

                    // When method_44023 returns null, the plain form stops with this exception.
                    if (src == null) throw new IllegalCallerException("Command need to be executed by player!");

                    returnRemaining(ctx, src);


                    return 1;
                })
                .then(class_2170.method_9244("target", class_2186.method_9305())
                        .requires(class_2170.method_71774(class_2170.field_31838))
                        .executes(ctx ->
                {
                    var player = class_2186.method_9315(ctx, "target");
                    returnRemaining(ctx, player);

                    return 1;
                })))
        );
            
        
    }

    public void returnRemaining(CommandContext<class_2168> ctx, class_3222 forPlayer)
    {
        var remaining = Utils.formatHMS(Utils.returnRemaining(forPlayer));
        ctx.getSource().method_45068(class_2561.method_43470("§r§lRemaining: " + remaining));
    }

    private void everySecond(MinecraftServer server) {
        // When refreshIfNeeded reports a change, every table except the new current one is dropped
        // before counting, so playtime restarts from zero.
        if (DateCache.refreshIfNeeded())
            db.clean();
        List<class_3222> players = getPlayers();

        // Increases players playtime by one
        db.incrementPlaytime(players);

        // Ids are read after the increment, so a player reaching allowedTime in this pass is
        // disconnected at once.
        var ids = db.getPlayersOverTime();


        // toList snapshots the matching players before any disconnect is issued.
        getPlayers().stream().filter(x -> ids.contains(x.method_5667())).toList().forEach(x ->
                x.field_13987.method_52396(
                        Config.getInstance().getDisconnectMessageText()
                ));
    }
}
