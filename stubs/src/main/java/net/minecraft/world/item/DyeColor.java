// Stand-in for Minecraft's DyeColor (only what Lorvevia calls).
package net.minecraft.world.item;

import java.util.Locale;

/** The sixteen dye colours with the colour each tints with (ARGB, opaque). */
public enum DyeColor {
    /**
     * These ARGB values are not Minecraft's own diffuse colours, so a tint compared against
     * vanilla values will not match.
     */
    WHITE(0xFFF0F0F0), ORANGE(0xFFF08020), MAGENTA(0xFFC050C0), LIGHT_BLUE(0xFF40B0E0),
    YELLOW(0xFFF0D030), LIME(0xFF80C020), PINK(0xFFF090B0), GRAY(0xFF484848),
    LIGHT_GRAY(0xFF9A9A94), CYAN(0xFF169C9C), PURPLE(0xFF8030B0), BLUE(0xFF3040A0),
    BROWN(0xFF805030), GREEN(0xFF5A7018), RED(0xFFB02E26), BLACK(0xFF1D1D21);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        this.textureDiffuseColor = textureDiffuseColor;
    }

    public int getTextureDiffuseColor() { return textureDiffuseColor; }

    /** The lower-case name, as in item ids: light_blue. */
    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
