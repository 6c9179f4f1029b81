// Stand-in for Minecraft's DoubleBlockHalf (only what Lorvevia calls).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER,
    LOWER;

    /**
     * No toString override, so toString gives UPPER or LOWER where Minecraft's gives the
     * serialized name.
     */
    @Override
    public String getSerializedName() { return this == UPPER ? "upper" : "lower"; }
}
