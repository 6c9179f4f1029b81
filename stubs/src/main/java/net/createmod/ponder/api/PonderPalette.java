// Stand-in for Ponder's PonderPalette (only what Lorvevia calls).
package net.createmod.ponder.api;

/** The colours Ponder draws texts and outlines in (ARGB). */
public enum PonderPalette {
    /**
     * Ponder's enum has more colours than these five.
     */
    WHITE(0xFFEEEEEE),
    RED(0xFFFF5D6C),
    GREEN(0xFF8CBA51),
    MEDIUM(0xFF0084FF),
    FAST(0xFFFF55FF);

    private final int color;

    PonderPalette(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
