// Stand-in for Minecraft's Particle (only what Lorvevia calls).
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** A particle as spawned: its kind, position, speed and lifetime. Nothing draws it. */
public class Particle {
    public final ParticleOptions options;
    public final double x, y, z;
    public double xd, yd, zd;
    /**
     * Starts at 0 here; Minecraft's particle picks a random lifetime.
     */
    public int lifetime;

    public Particle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        setParticleSpeed(xd, yd, zd);
    }

    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
