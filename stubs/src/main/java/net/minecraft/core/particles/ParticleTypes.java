// Stand-in for Minecraft's ParticleTypes (only what Lorvevia calls).
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Unregistered here, unlike Minecraft's registered particle types.
     */
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("snowflake");
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");
}
