// Stand-in for Minecraft's SoundSource (only what Lorvevia calls).
package net.minecraft.sounds;

/** The volume category a sound plays in. */
public enum SoundSource {
    /**
     * Minecraft's enum has more categories.
     */
    BLOCKS
}
