// Stand-in for Minecraft's CommandManager: permission levels, their check, and command arguments.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.function.Predicate;

public class class_2170 {
    public static final int field_31838 = 1;
    public static final int field_31840 = 3;

    public static Predicate<class_2168> method_71774(int level) {
        return source -> source.level >= level;
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
