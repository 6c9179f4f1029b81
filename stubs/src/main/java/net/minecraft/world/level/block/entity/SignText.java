// Stand-in for Minecraft's SignText (only what the stand-ins' sign needs).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

/** The four lines on one side of a sign; setting a line gives a new SignText. */
public class SignText {
    private final Component[] messages;

    public SignText() {
        this(new Component[] {Component.empty(), Component.empty(), Component.empty(), Component.empty()});
    }

    private SignText(Component[] messages) {
        this.messages = messages;
    }

    /**
     * The filtered flag is ignored; Minecraft returns the filtered lines when it is true.
     */
    public Component getMessage(int index, boolean filtered) {
        return messages[index];
    }

    public SignText setMessage(int index, Component text) {
        Component[] changed = Arrays.copyOf(messages, messages.length);
        changed[index] = text;
        return new SignText(changed);
    }
}
