// Stand-in for Minecraft's ParticleEngine (only what Lorvevia calls).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

/** Records the particles spawned; nothing draws or ticks them. */
public class ParticleEngine {
    public final List<Particle> spawned = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xd, double yd, double zd) {
        // Always makes one; Minecraft's returns null without a provider.
        Particle p = new Particle(options, x, y, z, xd, yd, zd);
        spawned.add(p);
        return p;
    }
}
