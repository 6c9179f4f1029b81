// Stand-in for NeoForge's FluidType (only what Lorvevia calls).
package net.neoforged.neoforge.fluids;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundAction;

/**
 * What the still and flowing forms of a fluid share. Only the description is read; the physical
 * properties and sounds are taken and not simulated (the stand-in world has no fluid physics).
 */
public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    /** Hands the client-side extensions (textures, tint) to the consumer; none by default. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        /**
         * This setter and the others below discard their argument and just return this, so the
         * built FluidType keeps none of these values, unlike NeoForge's FluidType, which stores
         * them and reports them through its getters.
         */
        public Properties temperature(int kelvin) {
            return this;
        }

        public Properties density(int value) {
            return this;
        }

        public Properties viscosity(int value) {
            return this;
        }

        public Properties canSwim(boolean value) {
            return this;
        }

        public Properties canDrown(boolean value) {
            return this;
        }

        public Properties canExtinguish(boolean value) {
            return this;
        }

        public Properties supportsBoating(boolean value) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }
    }
}
