// Stand-in for Minecraft's SoundEvent (only what Lorvevia calls).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id; the stand-in plays nothing. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
