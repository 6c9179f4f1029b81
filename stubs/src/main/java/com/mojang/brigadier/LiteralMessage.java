// Stand-in for Mojang brigadier's LiteralMessage (only what Lorvevia calls).
package com.mojang.brigadier;

/** A plain-text message. */
public record LiteralMessage(String text) implements Message {
    @Override
    public String getString() {
        return text;
    }
}
