// Stand-in for Catnip's NBTHelper (only what Lorvevia calls).
package net.createmod.catnip.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

import org.jetbrains.annotations.Nullable;

public final class NBTHelper {
    private NBTHelper() {}

    /** The position written under the key by NbtUtils.writeBlockPos, or null when there is none. */
    @Nullable
    public static BlockPos readBlockPos(CompoundTag tag, String key) {
        return NbtUtils.readBlockPos(tag, key).orElse(null);
    }
}
