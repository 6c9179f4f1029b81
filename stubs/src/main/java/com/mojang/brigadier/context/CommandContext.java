// Stand-in for Mojang brigadier's CommandContext (only what Lorvevia calls).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** The source, the line and the parsed arguments a command runs with. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A primitive class such as int.class never matches here. Brigadier maps a primitive class
        // to its wrapper class first.
        if (!type.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                + ", not " + type);
        return type.cast(value);
    }
}
