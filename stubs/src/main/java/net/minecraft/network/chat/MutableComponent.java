// Stand-in for Minecraft's MutableComponent (only what Lorvevia calls).
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Literal text, or a translation key with arguments, followed by appended components. Styles are recorded only.
 * A translation fills %s, %1$s and %% as Minecraft does; %d, %.1f and the like are filled with String.format
 * when the argument is a number.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent ofTranslation(String key, Object[] args) {
        return new MutableComponent(null, key, args);
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return text != null ? new PlainTextContents(text) : new TranslatableContents(key, args);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String translate() {
        String template = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(template, end, m.start());
            end = m.end();
            String conversion = m.group(3);
            if (conversion.equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index past the arguments leaves only that placeholder unfilled, unlike Minecraft,
            // which then shows the whole template unformatted.
            if (index < 0 || index >= args.length) {
                out.append(m.group());
                continue;
            }
            out.append(fill(args[index], m.group(2), conversion));
        }
        return out.append(template.substring(end)).toString();
    }

    private static String fill(Object arg, String flags, String conversion) {
        if (arg instanceof Component c) return c.getString();
        if (conversion.equals("s") && flags.isEmpty()) return String.valueOf(arg);
        try {
            return String.format(Locale.ROOT, "%" + flags + conversion, arg);
        } catch (IllegalFormatException e) {
            return String.valueOf(arg);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
            && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    /**
     * This gives the plain text, unlike Minecraft, whose toString shows a debug form of the
     * contents, siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
