// Stand-in for Create's BeltPart (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Which segment of a belt a block is: its two ends, the middle, or a pulley in between. */
public enum BeltPart implements StringRepresentable {
    START, MIDDLE, END, PULLEY;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
