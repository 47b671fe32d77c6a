// Stand-in for Minecraft's dedicated server: loads the mods, ticks 20 times a second, joins players and runs console lines.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(() -> {
            try {
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
                System.exit(1);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line;
            thread.execute(() -> server.runLine(command));
        }
        thread.shutdown();
    }

    public void start() throws Exception {
        JsonElement mod = JsonParser.parseReader(new InputStreamReader(
                MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8));
        // Only the main entrypoints from the first fabric.mod.json on the classpath run; Fabric
        // loads every mod's.
        for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        CommandRegistrationCallback.EVENT.invoke(callback -> callback.register(dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.invoke(callback -> callback.onServerStarted(this));
    }

    /**
     * Fires only END_SERVER_TICK; nothing else that a Minecraft tick does happens here.
     */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoke(callback -> callback.onEndTick(this));
    }

    /**
     * 'join NAME' adds a player, and 'NAME: command' runs a command as that online player;
     * Minecraft's console accepts neither form. If NAME is not online, the whole line runs as the
     * console.
     */
    public void runLine(String line) {
        if (line.startsWith("join ")) {
            String name = line.substring(5);
            class_3222 player = new class_3222(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
            player.field_13987 = new class_3244(player, this);
            playerManager.method_14571().add(player);
            System.out.println(name + " joined the game");
            ServerPlayConnectionEvents.JOIN.invoke(callback -> callback.onPlayReady(player.field_13987, null, this));
            return;
        }
        int colon = line.indexOf(": ");
        class_3222 player = colon < 0 ? null : playerManager.find(line.substring(0, colon)).orElse(null);
        class_2168 source = new class_2168(this, player, player == null ? 4 : 0);
        try {
            dispatcher.execute(player == null ? line : line.substring(colon + 2), source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_45068(class_2561.method_43470("An unexpected error occurred: " + e.getMessage()));
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
