// Stand-in for Minecraft's DustParticleOptions (only what Lorvevia calls).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
