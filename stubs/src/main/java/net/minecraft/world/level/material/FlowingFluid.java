// Stand-in for Minecraft's FlowingFluid (only what Lorvevia calls).
package net.minecraft.world.level.material;

/** A fluid with a still (source) and a flowing form; both forms count as the same fluid. */
public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    @Override
    public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }
}
