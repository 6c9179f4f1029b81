// Stand-in for Minecraft's LiquidBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/** The block form of a fluid; the stand-in keeps only still (source) liquid. */
public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() { return fluid; }

    /**
     * Always a source here; Minecraft reads the LEVEL property for flowing states.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.getSource().defaultFluidState(); }
}
