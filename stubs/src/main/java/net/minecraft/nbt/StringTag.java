// Stand-in for Minecraft's StringTag (only what Lorvevia calls).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        // The text always goes in double quotes with inner quotes escaped, unlike Minecraft, which
        // switches to single quotes for text holding a double quote.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
