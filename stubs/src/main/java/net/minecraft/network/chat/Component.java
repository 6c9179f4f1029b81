// Stand-in for Minecraft's Component (only what Lorvevia calls).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import net.minecraft.locale.Language;

/** A piece of chat text: literal or translated, with appended siblings. */
public interface Component extends Message, FormattedText {
    /** The plain text, translations resolved through the language table. */
    @Override
    String getString();

    /** The literal text or the translation this component holds (siblings aside). */
    ComponentContents getContents();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslation(key, args);
    }

    /** The translation if the language table has the key, else the fallback text. */
    static MutableComponent translatableWithFallback(String key, String fallback) {
        // The language is checked once, at this call, and a missing key gives a plain literal,
        // unlike Minecraft, which keeps the key with its fallback and resolves it each time it
        // renders.
        return Language.getInstance().has(key) ? translatable(key) : literal(fallback);
    }
}
