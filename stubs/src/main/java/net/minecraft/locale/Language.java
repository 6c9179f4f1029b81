// Stand-in for Minecraft's Language (only what Lorvevia calls).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** The translation table. Empty until the host loads the lang files; unknown keys stay as they are. */
public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    private Language() {}

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The text as one line to draw (left to right as given). */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        // Keeps only the plain string, dropping styles that Minecraft's visual order keeps.
        return new FormattedCharSequence(text.getString());
    }

    /** Adds every string entry of one lang file (a flat JSON object of key to text), such as assets/x/lang/en_us.json. */
    public void load(Reader json) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(json).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
