// Stand-in for Mojang brigadier's ParseResults (only what Lorvevia calls).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/**
 * How far a command line parsed: the context so far (nodes matched, arguments, the command of the last node), the
 * reader where parsing stopped, and the errors of the nodes that were tried there.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final int nodes;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, int nodes, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.nodes = nodes;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** How many nodes matched. */
    public int getNodeCount() {
        // Brigadier's ParseResults has no node count; its dispatcher checks whether the parsed
        // range is empty instead.
        return nodes;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
