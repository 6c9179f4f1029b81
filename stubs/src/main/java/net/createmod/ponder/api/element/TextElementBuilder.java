// Stand-in for Ponder's TextElementBuilder (only what Lorvevia calls).
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Sets up a text window of a scene. {@code text} gives the next of the scene's own texts (key
 * {@code <modid>.ponder.<scene>.text_<n>}, English as given); {@code sharedText} one registered by a plugin. With
 * arguments, the text is a {@link String#format} pattern ({@code %1$s}, {@code %%}) filled when it is read.
 */
public interface TextElementBuilder {
    TextElementBuilder text(String defaultText);

    TextElementBuilder text(String defaultText, Object... params);

    TextElementBuilder sharedText(ResourceLocation key);

    /** A shared text of the scene's own mod. */
    TextElementBuilder sharedText(String key);

    TextElementBuilder sharedText(String key, Object... params);

    TextElementBuilder colored(PonderPalette color);

    TextElementBuilder pointAt(Vec3 vec);

    /** Not pointing at anything, at the given height of the screen. */
    TextElementBuilder independent(int y);

    TextElementBuilder placeNearTarget();

    /** Marks the moment as a key frame of the scene. */
    TextElementBuilder attachKeyFrame();
}
