// Stand-in for NeoForge's FluidType (only what Lorvevia calls).
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundAction;

import org.jetbrains.annotations.Nullable;

/** The physical and descriptive properties shared by the still and flowing forms of a fluid. */
public class FluidType {
    private final String descriptionId;
    private final int temperature;
    private final int density;
    private final int viscosity;
    private final boolean canSwim;
    private final boolean canDrown;
    private final boolean canExtinguish;
    private final boolean supportsBoating;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.temperature = properties.temperature;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.canExtinguish = properties.canExtinguish;
        this.supportsBoating = properties.supportsBoating;
        this.sounds = Map.copyOf(properties.sounds);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    public int getTemperature() {
        return temperature;
    }

    public int getDensity() {
        return density;
    }

    public int getViscosity() {
        return viscosity;
    }

    public boolean canSwim() {
        return canSwim;
    }

    public boolean canDrown() {
        return canDrown;
    }

    public boolean canExtinguish() {
        return canExtinguish;
    }

    public boolean supportsBoating() {
        return supportsBoating;
    }

    @Nullable
    public SoundEvent getSound(SoundAction action) {
        return sounds.get(action);
    }

    /** Hands the client-side extensions (textures, tint) to the consumer; none by default. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";
        private int temperature = 300;
        private int density = 1000;
        private int viscosity = 1000;
        private boolean canSwim = true;
        private boolean canDrown = true;
        private boolean canExtinguish;
        private boolean supportsBoating;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        public Properties temperature(int kelvin) {
            temperature = kelvin;
            return this;
        }

        public Properties density(int value) {
            density = value;
            return this;
        }

        public Properties viscosity(int value) {
            viscosity = value;
            return this;
        }

        public Properties canSwim(boolean value) {
            canSwim = value;
            return this;
        }

        public Properties canDrown(boolean value) {
            canDrown = value;
            return this;
        }

        public Properties canExtinguish(boolean value) {
            canExtinguish = value;
            return this;
        }

        public Properties supportsBoating(boolean value) {
            supportsBoating = value;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
