// Stand-in for Minecraft's ParticleOptions (only what Lorvevia calls).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
