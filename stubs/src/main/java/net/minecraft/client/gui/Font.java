// Stand-in for Minecraft's Font (only what Lorvevia calls).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** A fixed-pitch font: every character is 6 pixels wide, lines are 9 pixels high. Draws no glyphs. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    /** The font's glyphs; the stand-in has one set. */
    private static final ResourceLocation GLYPHS = ResourceLocation.withDefaultNamespace("default");

    public int width(String text) {
        // Every code point counts 6 pixels here, but Minecraft's font measures each glyph, so
        // narrow letters such as i come out wider in this stub.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public FormattedText substrByWidth(Component text, int maxWidth) {
        String s = text.getString();
        int chars = Math.max(0, Math.min(s.codePointCount(0, s.length()), maxWidth / CHAR_WIDTH));
        return FormattedText.of(s.substring(0, s.offsetByCodePoints(0, chars)));
    }

    /** Wraps the text into lines that fit in the width: at spaces and line breaks, inside a word only if it is too long. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
                while (line.length() > perLine) {
                    lines.add(new FormattedCharSequence(line.substring(0, perLine)));
                    line.delete(0, perLine);
                }
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }

    /** Hands the text to the text layer's buffer as one part at the pose; returns the x just past it. */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        // Adds one part for the whole string, where Minecraft's font puts a quad into the buffer
        // for each glyph.
        buffer.getBuffer(RenderType.text(GLYPHS)).part("text \"" + text + "\"",
                new Matrix4f(pose).translate(x, y, 0), packedLight);
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
