// Stand-in for FML's ModContainer (only what Lorvevia calls).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod: keeps the configs it registers so the host can load them. */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    /** A mod the loader found; it is in the {@link ModList} from then on. */
    public ModContainer(String modId) {
        this.modId = modId;
        ModList.get().addContainer(this);
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        for (ModConfig c : configs) {
            if (c.type() == type) {
                throw new IllegalStateException("a " + type + " config is already registered for " + modId);
            }
        }
        configs.add(new ModConfig(type, spec, modId));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /** Offers an extension (such as the config screen factory) to whoever asks for the point. */
    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
