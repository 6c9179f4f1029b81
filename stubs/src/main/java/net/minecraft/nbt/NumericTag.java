// Stand-in for Minecraft's numeric tags (NumericTag and its byte, int, long, float and double kinds; only what Lorvevia calls).
package net.minecraft.nbt;

/** A tag holding one number, of the kind its id names; the typed getters of CompoundTag read any of them. */
public record NumericTag(byte getId, Number getAsNumber) implements Tag {
    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return switch (getId) {
            case TAG_BYTE -> getAsNumber + "b";
            case TAG_LONG -> getAsNumber + "L";
            case TAG_FLOAT -> getAsNumber + "f";
            case TAG_DOUBLE -> getAsNumber + "d";
            default -> String.valueOf(getAsNumber);
        };
    }
}
