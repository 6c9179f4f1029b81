// Stand-in for Minecraft's DropExperienceBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;

/** A block (an ore) that gives experience in the range when mined. */
public class DropExperienceBlock extends Block {
    /**
     * Unused here; Minecraft's block drops this much experience when mined.
     */
    private final IntProvider xpRange;

    public DropExperienceBlock(IntProvider xpRange, Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }
}
