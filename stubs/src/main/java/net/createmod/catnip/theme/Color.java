// Stand-in for Catnip's Color (only what Lorvevia calls).
package net.createmod.catnip.theme;

/** An ARGB colour that can be changed in place. */
public class Color {
    private int value;

    /** From ARGB, alpha included (0xAARRGGBB). */
    public Color(int argb) {
        this.value = argb;
    }

    public Color copy() {
        return new Color(value);
    }

    /** Multiplies the alpha by the factor (clamped to 0..1); gives this colour. */
    public Color scaleAlpha(float factor) {
        int alpha = Math.round((value >>> 24) * Math.max(0f, Math.min(1f, factor)));
        value = (alpha << 24) | (value & 0xFFFFFF);
        return this;
    }

    public int getRGB() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%08x", value);
    }
}
