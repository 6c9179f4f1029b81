// Stand-in for Minecraft's ParticleType (only what Lorvevia calls).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) { this.name = name; }

    /**
     * Gives the name here; Minecraft's ParticleType keeps no name.
     */
    @Override
    public String toString() { return name; }
}
