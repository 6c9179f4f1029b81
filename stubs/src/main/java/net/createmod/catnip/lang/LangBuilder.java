// Stand-in for Catnip's LangBuilder (only what Lorvevia calls).
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds one line of text from parts; translation keys are looked up under the builder's namespace. */
public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** Appends the translation of namespace.key. */
    public LangBuilder translate(String key, Object... args) {
        return add(Component.translatable(namespace + "." + key, args));
    }

    public LangBuilder text(String text) {
        return add(Component.literal(text));
    }

    public LangBuilder space() {
        return text(" ");
    }

    public LangBuilder add(LangBuilder other) {
        return add(other.component());
    }

    public LangBuilder add(MutableComponent part) {
        if (component == null) component = part;
        else component.append(part);
        return this;
    }

    /** Styles everything built so far. */
    public LangBuilder style(ChatFormatting format) {
        component().withStyle(format);
        return this;
    }

    public MutableComponent component() {
        // An empty builder gives an empty literal here, where Catnip throws an
        // IllegalStateException when no part was added, so style and the tooltip methods never
        // fail on it.
        if (component == null) component = Component.literal("");
        return component;
    }

    /** Adds the line as it is to a tooltip. */
    public void addTo(List<? super MutableComponent> tooltip) {
        tooltip.add(component());
    }

    /** Adds the line to a goggle tooltip, at the first indent level. */
    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    /** Adds the line to a goggle tooltip: four spaces, then one more per indent level. */
    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal("    " + " ".repeat(indents)).append(component()));
    }
}
