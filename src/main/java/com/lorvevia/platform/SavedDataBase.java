package com.lorvevia.platform;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Platform base for saved data: subclasses serialize without the registry lookup. */
public abstract class SavedDataBase extends SavedData {

    /** Serialize to a tag. */
    public abstract CompoundTag write(CompoundTag tag);

    /**
     * Drops the registry lookup, so subclass data is written without access to registries.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return write(tag);
    }

    /** Fetch or create this SavedData on {@code level} under {@code name}. */
    public static <T extends SavedData> T get(ServerLevel level, Supplier<T> create,
                                              Function<CompoundTag, T> load, String name) {
        // Loads the data stored under this name when present, otherwise uses create. The load side
        // also ignores the provider, and the null data fix type means no data fixing is applied.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<T>(create, (tag, provider) -> load.apply(tag), null), name);
    }
}
