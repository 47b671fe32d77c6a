// Stand-in for Minecraft's ServerCommandSource: a player, or the console when player is null, with a permission level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    public final MinecraftServer server;
    public final int level;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public void method_45068(class_2561 message) {
        System.out.println("[to " + (player == null ? "Server" : player.name) + "] " + message);
    }

    public class_3222 method_44023() {
        return player;
    }
}
