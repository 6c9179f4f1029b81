// Stand-in for Create's BeltSlope (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** How a belt segment lies. */
public enum BeltSlope implements StringRepresentable {
    HORIZONTAL, UPWARD, DOWNWARD, VERTICAL, SIDEWAYS;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
