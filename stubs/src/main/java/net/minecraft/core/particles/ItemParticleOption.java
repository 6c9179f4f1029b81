// Stand-in for Minecraft's ItemParticleOption (only what Lorvevia calls).
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack item) implements ParticleOptions {
    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
