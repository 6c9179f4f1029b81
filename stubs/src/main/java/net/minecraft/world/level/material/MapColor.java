// Stand-in for Minecraft's MapColor (only what Lorvevia calls).
package net.minecraft.world.level.material;

/** The colour a block shows on maps; only recorded. */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor COLOR_ORANGE = new MapColor(1, 0xE08030);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(2, 0x70A0E0);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
