// Stand-in for Minecraft's DyeItem (only what Lorvevia calls).
package net.minecraft.world.item;

/** A dye of one colour. */
public class DyeItem extends Item {
    private final DyeColor dyeColor;

    /**
     * Unlike Minecraft's DyeItem, this dyes no sheep or signs.
     */
    public DyeItem(DyeColor dyeColor, Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor getDyeColor() { return dyeColor; }
}
