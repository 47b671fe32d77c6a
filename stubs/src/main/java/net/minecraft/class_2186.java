// Stand-in for Minecraft's EntityArgumentType: one online player, named by a word.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 {
    public static ArgumentType<String> method_9305() {
        // Name only; Minecraft also parses selectors.
        return word -> word;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getSource().server.method_3760().find(context.getArgument(name, String.class))
                .orElseThrow(() -> new CommandSyntaxException("No player was found"));
    }
}
