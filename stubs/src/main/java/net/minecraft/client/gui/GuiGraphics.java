// Stand-in for Minecraft's GuiGraphics (only what Lorvevia calls).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.util.FormattedCharSequence;

/** Something to draw on: every text, sprite and fill is recorded as a line (at the coordinates given), none rendered. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;

    /** The GUI of Minecraft's default 854x480 window at GUI scale 2. */
    public GuiGraphics() {
        // Fixed size, where Minecraft's graphics take their size from the window's scaled width
        // and height.
        this(427, 240);
    }

    /** A GUI of the given scaled size. */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    /** What has been drawn, in order. */
    public List<String> drawn() {
        return List.copyOf(drawn);
    }

    /** Notes something other stand-ins draw here (block models, items). */
    public void record(String what) {
        drawn.add(what);
    }

    /** Returns the x just past the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // Records only the text and position, dropping colour and shadow, where Minecraft's draws
        // the glyphs.
        drawn.add("text \"" + text + "\" at " + x + "," + y);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    /** Part of a 256x256 texture: u, v, width and height in texture pixels. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, (float) u, (float) v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        drawn.add("sprite " + texture + " [" + u + "," + v + " " + width + "x" + height + " of " + textureWidth + "x"
                + textureHeight + "] at " + x + "," + y);
    }

    /** The whole given region of a texture of the given size, stretched onto width x height at x, y. */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
                     int vHeight, int textureWidth, int textureHeight) {
        drawn.add("sprite " + texture + " [" + u + "," + v + " " + uWidth + "x" + vHeight + " of " + textureWidth + "x"
                + textureHeight + "] at " + x + "," + y + " size " + width + "x" + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " at " + x + "," + y);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add("fill " + minX + "," + minY + " to " + maxX + "," + maxY + " #" + Integer.toHexString(color));
    }
}
