// Stand-in for Minecraft's Component (only what Lorvevia calls).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A piece of chat text: literal or translated, with appended siblings. */
public interface Component extends Message {
    /** The plain text, translations resolved through the language table. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslation(key, args);
    }
}
