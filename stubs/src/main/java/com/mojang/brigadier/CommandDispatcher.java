// Stand-in for Brigadier's CommandDispatcher: the registered command tree, walked word by word to run a command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * The first matching child wins, with no backtracking; Brigadier tries every child and keeps
     * the best parse.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (child.requirement.test(source) && child.parse(word, arguments)) {
                    next = child;
                    break;
                }
            }
            node = next;
            if (node == null) break;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
