// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree, with its children, requirement and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, B extends ArgumentBuilder<S, B>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Predicate<S> requirement = source -> true;
    public Command<S> command;

    public B then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return (B) this;
    }

    public B requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (B) this;
    }

    public B executes(Command<S> command) {
        this.command = command;
        return (B) this;
    }

    /**
     * Brigadier's builders have no parse method; there, words are matched by the command nodes
     * that build() creates.
     */
    public abstract boolean parse(String word, Map<String, Object> arguments) throws CommandSyntaxException;
}
