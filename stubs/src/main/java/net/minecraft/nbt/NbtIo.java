// Stand-in for Minecraft's NbtIo (only what the host calls: reading a gzipped NBT file such as a structure).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {}

    /** The named root compound of a gzipped NBT stream, of the tag kinds {@link Tag} names. */
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        // The accounter argument is never used here, so nothing read is charged to it, unlike
        // Minecraft, which counts each tag read against it.
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
        data.readUTF();
        return (CompoundTag) read(data, Tag.TAG_COMPOUND);
    }

    private static Tag read(DataInput in, int type) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new NumericTag((byte) type, in.readByte());
            case Tag.TAG_INT -> new NumericTag((byte) type, in.readInt());
            case Tag.TAG_LONG -> new NumericTag((byte) type, in.readLong());
            case Tag.TAG_FLOAT -> new NumericTag((byte) type, in.readFloat());
            case Tag.TAG_DOUBLE -> new NumericTag((byte) type, in.readDouble());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                yield new ByteArrayTag(bytes);
            }
            case Tag.TAG_STRING -> new StringTag(in.readUTF());
            case Tag.TAG_LIST -> {
                int elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(read(in, elementType));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int kind; (kind = in.readByte()) != 0; ) compound.put(in.readUTF(), read(in, kind));
                yield compound;
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                yield new IntArrayTag(ints);
            }
            // Short (id 2) and long array (id 12) tags end here with this IOException, unlike
            // Minecraft, which reads both kinds.
            default -> throw new IOException("Unsupported NBT tag type " + type);
        };
    }
}
