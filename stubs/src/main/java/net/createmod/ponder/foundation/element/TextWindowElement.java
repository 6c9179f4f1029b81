// Stand-in for Ponder's TextWindowElement (only what Lorvevia calls).
package net.createmod.ponder.foundation.element;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.function.Supplier;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A text window of a scene: shown for some ticks, pointing at a spot of the scene or standing on its own. */
public class TextWindowElement extends AnimatedOverlayElementBase {
    /** Gives the text each time it is read, so a language change shows at once. */
    private Supplier<String> textGetter = () -> "";
    private PonderPalette color = PonderPalette.WHITE;
    @Nullable
    private Vec3 pointAt;
    private int y;
    private boolean nearTarget;
    private boolean keyFrame;

    public String text() {
        return textGetter.get();
    }

    @Override
    public void render(PonderScene scene, PonderUI screen, GuiGraphics graphics, float partialTicks, float fade) {
        int x = pointAt == null ? 10 : screen.width / 2;
        // Draws plain, unfaded text, either at x 10 and the given height or at the screen's
        // centre, while Ponder draws a framed window that follows its point in the scene.
        graphics.drawString(Minecraft.getInstance().font, text(), x, pointAt == null ? y : screen.height / 2, color.getColor(), false);
    }

    /** The text with where it shows, for the scene's log. */
    public String describe() {
        String where = pointAt != null ? " pointing at " + pointAt + (nearTarget ? " (near it)" : "") : " at height " + y;
        return "\"" + text() + "\" in " + color.name().toLowerCase(Locale.ROOT) + where + (keyFrame ? ", key frame" : "");
    }

    /** Fills a pattern's {@code %1$s} and {@code %%}; a pattern that does not fit its arguments stays as it is. */
    private static String format(String pattern, Object[] params) {
        try {
            return String.format(Locale.ROOT, pattern, params);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    public class Builder implements TextElementBuilder {
        private final PonderScene scene;

        public Builder(PonderScene scene) {
            this.scene = scene;
        }

        @Override
        public Builder text(String defaultText) {
            String key = scene.textKey(defaultText);
            textGetter = () -> Language.getInstance().has(key) ? Language.getInstance().getOrDefault(key) : defaultText;
            return this;
        }

        @Override
        public Builder text(String defaultText, Object... params) {
            text(defaultText);
            Supplier<String> localized = textGetter;
            textGetter = () -> format(localized.get(), params);
            return this;
        }

        @Override
        public Builder sharedText(ResourceLocation key) {
            textGetter = () -> PonderIndex.getSharedText(key);
            return this;
        }

        @Override
        public Builder sharedText(String key) {
            return sharedText(ResourceLocation.fromNamespaceAndPath(scene.getNamespace(), key));
        }

        @Override
        public Builder sharedText(String key, Object... params) {
            sharedText(key);
            Supplier<String> localized = textGetter;
            textGetter = () -> format(localized.get(), params);
            return this;
        }

        @Override
        public Builder colored(PonderPalette color) {
            TextWindowElement.this.color = color;
            return this;
        }

        @Override
        public Builder pointAt(Vec3 vec) {
            pointAt = vec;
            return this;
        }

        @Override
        public Builder independent(int y) {
            pointAt = null;
            TextWindowElement.this.y = y;
            return this;
        }

        @Override
        public Builder placeNearTarget() {
            nearTarget = true;
            return this;
        }

        @Override
        public Builder attachKeyFrame() {
            keyFrame = true;
            return this;
        }
    }
}
