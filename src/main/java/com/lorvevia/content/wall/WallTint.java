/*
 * Maps every dye colour except gray to a tint, with NONE standing for the plain wall. Each tint is
 * serialised as its lower-case name.
 */
package com.lorvevia.content.wall;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/** A cold wall's dye tint; gray is the plain wall. */
public enum WallTint implements StringRepresentable {
    NONE(null),
    WHITE(DyeColor.WHITE),
    ORANGE(DyeColor.ORANGE),
    MAGENTA(DyeColor.MAGENTA),
    LIGHT_BLUE(DyeColor.LIGHT_BLUE),
    YELLOW(DyeColor.YELLOW),
    LIME(DyeColor.LIME),
    PINK(DyeColor.PINK),
    LIGHT_GRAY(DyeColor.LIGHT_GRAY),
    CYAN(DyeColor.CYAN),
    PURPLE(DyeColor.PURPLE),
    BLUE(DyeColor.BLUE),
    BROWN(DyeColor.BROWN),
    GREEN(DyeColor.GREEN),
    RED(DyeColor.RED),
    BLACK(DyeColor.BLACK);

    /** The dye of this tint; null for the plain wall. */
    @Nullable
    public final DyeColor dye;

    WallTint(@Nullable DyeColor dye) {
        this.dye = dye;
    }

    /** The tint a dye gives; gray dye gives the plain wall. */
    public static WallTint of(DyeColor dye) {
        for (WallTint t : values()) {
            // Dyes are compared by reference, which is enough for enum constants. A null argument
            // matches NONE on the first pass.
            if (t.dye == dye) return t;
        }
        // No entry holds GRAY, so gray dye ends up here and gives NONE.
        return NONE;
    }

    @Override
    public String getSerializedName() {
        // For example, LIGHT_BLUE becomes light_blue. Locale.ROOT keeps the result the same in
        // every system language.
        return name().toLowerCase(Locale.ROOT);
    }
}
