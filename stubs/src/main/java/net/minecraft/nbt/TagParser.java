// Stand-in for Minecraft's TagParser (only what the host calls): a compound tag written as text, as commands take it.
package net.minecraft.nbt;

import java.util.regex.Pattern;

/**
 * Reads {@code {key:value,...}}: a value is a compound, a quoted or bare string, true or false, or a number with
 * Minecraft's suffix (b byte, L long, f float, d double; none an int, or a double when it has a point).
 */
public final class TagParser {
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    private final String text;
    private int at;

    private TagParser(String text) {
        this.text = text;
    }

    /**
     * Bad text throws IllegalArgumentException here, unlike Minecraft, whose parseTag throws
     * CommandSyntaxException.
     */
    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skipSpace();
        if (parser.at < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        if (at < text.length() && text.charAt(at) == '}') {
            at++;
            return tag;
        }
        do {
            skipSpace();
            String key = string();
            skipSpace();
            expect(':');
            skipSpace();
            value(tag, key);
            skipSpace();
        } while (at < text.length() && text.charAt(at) == ',' && ++at > 0);
        expect('}');
        return tag;
    }

    private void value(CompoundTag tag, String key) {
        char first = at < text.length() ? text.charAt(at) : ' ';
        if (first == '{') {
            tag.put(key, compound());
            return;
        }
        boolean quoted = first == '"' || first == '\'';
        // A list or array in square brackets is not read: string() finds no bare character at the
        // bracket and throws "Expected a value", unlike Minecraft, which parses them.
        String word = string();
        // The s suffix for shorts is not recognised, so 5s is stored as the string "5s", unlike
        // Minecraft, which stores a short.
        char suffix = word.isEmpty() ? ' ' : Character.toLowerCase(word.charAt(word.length() - 1));
        String number = word.substring(0, Math.max(0, word.length() - 1));
        if (quoted) tag.putString(key, word);
        else if (word.equals("true") || word.equals("false")) tag.putBoolean(key, word.equals("true"));
        else if (suffix == 'b' && INTEGER.matcher(number).matches()) tag.putByte(key, Byte.parseByte(number));
        else if (suffix == 'l' && INTEGER.matcher(number).matches()) tag.putLong(key, Long.parseLong(number));
        else if (suffix == 'f' && DECIMAL.matcher(number).matches()) tag.putFloat(key, Float.parseFloat(number));
        else if (suffix == 'd' && DECIMAL.matcher(number).matches()) tag.putDouble(key, Double.parseDouble(number));
        else if (INTEGER.matcher(word).matches()) tag.putInt(key, Integer.parseInt(word));
        else if (DECIMAL.matcher(word).matches()) tag.putDouble(key, Double.parseDouble(word));
        else tag.putString(key, word);
    }

    /** A quoted string (with backslash escapes) or a bare one of letters, digits and {@code _-.+}. */
    private String string() {
        if (at >= text.length()) throw error("Expected a value");
        char quote = text.charAt(at);
        // Bare strings take any Unicode letter or digit through Character.isLetterOrDigit, more
        // than Minecraft, which allows only ASCII letters and digits besides _-.+.
        StringBuilder out = new StringBuilder();
        if (quote == '"' || quote == '\'') {
            for (at++; at < text.length() && text.charAt(at) != quote; at++) {
                if (text.charAt(at) == '\\' && at + 1 < text.length()) at++;
                out.append(text.charAt(at));
            }
            expect(quote);
            return out.toString();
        }
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0))
            out.append(text.charAt(at++));
        if (out.isEmpty()) throw error("Expected a value");
        return out.toString();
    }

    private void expect(char c) {
        if (at >= text.length() || text.charAt(at) != c) throw error("Expected '" + c + "'");
        at++;
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + at + ": " + text);
    }
}
