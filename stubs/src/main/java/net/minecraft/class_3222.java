// Stand-in for Minecraft's ServerPlayerEntity: a named player and its connection.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1297 {
    public final String name;
    public class_3244 field_13987;

    public class_3222(String name, UUID uuid) {
        super(uuid);
        this.name = name;
    }
}
