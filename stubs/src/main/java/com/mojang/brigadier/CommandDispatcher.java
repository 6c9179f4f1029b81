// Stand-in for Mojang brigadier's CommandDispatcher (only what Lorvevia calls).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command tree. A line is parsed word by word from the root: a literal child that names the next word is the
 * only one tried, otherwise every argument child; children whose requirement refuses the source are skipped.
 * Of the ways that parse, the one that reads the whole line and has no errors wins.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        return parseNodes(root, reader, new CommandContext<>(source, command, Map.of(), null), 0);
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw CommandSyntaxException.at(reader, parse.getNodeCount() == 0 ? "Unknown command" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw CommandSyntaxException.at(reader, "Unknown command");
        // Runs the last node's command directly. Brigadier's dispatcher also follows redirects and
        // forks and reports each result; this stub does none of that.
        return context.getCommand().run(context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context, int depth) {
        S source = context.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> args = new LinkedHashMap<>(context.getArguments());
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            CommandContext<S> next = new CommandContext<>(source, context.getInput(), args, child.getCommand());
            // Needs the separator plus one more character to go on. Brigadier asks for only one
            // after a redirect node, and this stub has no redirects.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, next, depth + 1));
            } else {
                potentials.add(new ParseResults<>(next, depth + 1, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
            return potentials.getFirst();
        }
        return new ParseResults<>(context, depth, original, errors);
    }
}
