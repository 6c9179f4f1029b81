// Stand-in for Minecraft's SoundType (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes, with their volume and pitch. */
public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");

    private final float volume;
    private final float pitch;
    /**
     * Only a place sound here; Minecraft's SoundType also holds break, step, hit and fall sounds.
     */
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    private static SoundType of(String material) {
        return new SoundType(1.0f, 1.0f,
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place")));
    }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    public SoundEvent getPlaceSound() { return placeSound; }
}
