// Stand-in for Minecraft's DimensionDataStorage (only what Lorvevia calls).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data, kept in memory. {@link #save()} writes dirty entries into the tag map, which a
 * storage built on the same map (a restart) reads back through each factory's deserializer.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();
    private final Map<String, CompoundTag> written;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> written, HolderLookup.Provider registries) {
        this.written = written;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = live.get(name);
        if (data == null) {
            CompoundTag tag = written.get(name);
            data = tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
            live.put(name, data);
        }
        return (T) data;
    }

    /** Host side: writes every dirty entry to the tag map and clears its dirty flag. */
    public void save() {
        live.forEach((name, data) -> {
            if (data.isDirty()) {
                // Minecraft saves each dirty entry to its own file in the level's data folder.
                // This stub puts the tag into the map given to the constructor and touches no
                // disk.
                written.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }
}
