// Stand-in for TerraFirmaCraft's DataManager (only what Lorvevia calls).
package net.dries007.tfc.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Values read from data files, by id; the loader puts them in. */
public final class DataManager<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public Collection<T> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    /** What the data loader does for each file it reads. */
    public void put(ResourceLocation id, T value) {
        values.put(id, value);
    }
}
