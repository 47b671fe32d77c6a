// Stand-in for Minecraft's ServerPlayNetworkHandler: one player's connection, which can disconnect it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(class_3222 player, MinecraftServer server) {
        this.field_14140 = player;
        this.server = server;
    }

    /**
     * Removes the player at once; Minecraft removes players after the connection closes.
     */
    public void method_52396(class_2561 reason) {
        server.method_3760().method_14571().remove(field_14140);
        System.out.println(field_14140.name + " lost connection: " + reason);
    }
}
