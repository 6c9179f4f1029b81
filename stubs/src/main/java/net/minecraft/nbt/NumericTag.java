// Stand-in for Minecraft's NumericTag (only what Lorvevia calls).
package net.minecraft.nbt;

/** A tag holding one number; the typed getters of CompoundTag read any of them. */
public interface NumericTag extends Tag {
    Number getAsNumber();
}
