package com.lorvevia.client.ponder;

import java.lang.reflect.Field;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.function.Supplier;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * A wrapper around {@link TextElementBuilder} that forwards every call and adds {@code printf}-style
 * arguments to the text.
 *
 * <p>The arguments are applied by replacing the text supplier of the underlying {@link TextWindowElement}
 * through reflection, so the localized text is formatted when it is read.</p>
 */
public final class PonderTexts implements TextElementBuilder {
    private static final Field ELEMENT;
    private static final Field TEXT;

    static {
        try {
            // "this$0" is the hidden field an inner class keeps to its enclosing instance, so it
            // leads from the builder to the TextWindowElement it fills. If a lookup fails, class
            // loading fails and no ponder scene using this class can build.
            ELEMENT = Class.forName("net.createmod.ponder.foundation.element.TextWindowElement$Builder").getDeclaredField("this$0");
            ELEMENT.setAccessible(true);
            TEXT = TextWindowElement.class.getDeclaredField("textGetter");
            TEXT.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Ponder's text window changed", e);
        }
    }

    private final TextElementBuilder builder;

    private PonderTexts(TextElementBuilder builder) {
        this.builder = builder;
    }

    /**
     * Wraps an existing text element builder in order to add pre-formatting support.
     */
    public static PonderTexts of(TextElementBuilder builder) {
        return new PonderTexts(builder);
    }

    /**
     * Same as {@link #text(String)}, but passes the arguments into {@link String#format(Locale, String, Object...)}, so you may use placeholders.
     */
    public PonderTexts text(String text, Object... args) {
        // The text must be set before withArgs runs, because withArgs wraps whatever supplier is
        // current at that moment.
        this.builder.text(text);
        return withArgs(args);
    }

    /**
     * Same as {@link #sharedText(String)}, but passes the arguments into {@link String#format(Locale, String, Object...)}, so you may use placeholders.
     */
    public PonderTexts sharedText(String key, Object... args) {
        this.builder.sharedText(key);
        return withArgs(args);
    }

    private PonderTexts withArgs(Object[] args) {
        // With no arguments the supplier stays untouched, so the text is never passed to
        // String.format and a literal % shows as written.
        if (args.length == 0) return this;
        try {
            Object element = ELEMENT.get(this.builder);
            // The old supplier is captured and wrapped, not replaced, so localization still runs
            // first and formatting happens on every read.
            Supplier<String> localized = (Supplier<String>) TEXT.get(element);
            TEXT.set(element, (Supplier<String>) () -> PonderTexts.format(localized.get(), args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Ponder's text window changed", e);
        }
        return this;
    }

    private static final String FORMAT_ERROR = "Format error: ";

    private static String format(String localized, Object[] args) {
        // A text starting with FORMAT_ERROR is formatted without that prefix; e.g. "Format error:
        // %d rpm" with 32 becomes "32 rpm".
        String raw = localized.startsWith(FORMAT_ERROR) ? localized.substring(FORMAT_ERROR.length()) : localized;
        try {
            // Locale.ROOT keeps numbers the same for every player locale; e.g. %.1f with 2.5
            // always gives "2.5", never "2,5".
            return String.format(Locale.ROOT, raw, args);
        } catch (IllegalFormatException e) {
            return raw; // malformed pattern or mismatched arguments
        }
    }

    @Override
    public PonderTexts text(String text) {
        this.builder.text(text);
        return this;
    }

    @Override
    public PonderTexts sharedText(ResourceLocation key) {
        this.builder.sharedText(key);
        return this;
    }

    @Override
    public PonderTexts sharedText(String key) {
        this.builder.sharedText(key);
        return this;
    }

    @Override
    public PonderTexts colored(PonderPalette color) {
        this.builder.colored(color);
        return this;
    }

    @Override
    public PonderTexts pointAt(Vec3 vec) {
        this.builder.pointAt(vec);
        return this;
    }

    @Override
    public PonderTexts independent(int y) {
        this.builder.independent(y);
        return this;
    }

    @Override
    public PonderTexts placeNearTarget() {
        this.builder.placeNearTarget();
        return this;
    }

    @Override
    public PonderTexts attachKeyFrame() {
        this.builder.attachKeyFrame();
        return this;
    }
}
