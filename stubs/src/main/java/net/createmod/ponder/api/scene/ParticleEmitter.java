// Stand-in for Ponder's ParticleEmitter (only what Lorvevia calls).
package net.createmod.ponder.api.scene;

import net.minecraft.world.level.Level;

/** Puts one particle into a scene's level at a point. */
@FunctionalInterface
public interface ParticleEmitter {
    void create(Level level, double x, double y, double z);
}
