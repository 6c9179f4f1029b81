// Stand-in for NeoForge's ModelEvent (only what Lorvevia calls).
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Model loading steps; posted on the mod bus on the client. */
public abstract class ModelEvent extends Event {
    protected ModelEvent() {}

    /** Collects extra models to load that no block state names. */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final Set<ModelResourceLocation> models = new LinkedHashSet<>();

        /**
         * Any variant is stored here; NeoForge's register throws unless the location uses the
         * standalone variant.
         */
        public void register(ModelResourceLocation model) {
            models.add(model);
        }

        public Set<ModelResourceLocation> getModels() {
            return Collections.unmodifiableSet(models);
        }
    }

    /** Lets mods replace baked models before they are used. */
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
