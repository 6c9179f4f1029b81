package com.lorvevia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Atajos para leer las capacidades de bloque de fluidos y de ítems en una posición y una cara;
 * devuelven {@code null} si el bloque no las ofrece.
 */
public final class FwCaps {
    private FwCaps() {}

    @Nullable
    public static IFluidHandler fluidAt(Level level, BlockPos pos, @Nullable Direction side) {
        // A null side is passed through as it is; the block's provider decides what it means.
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
    }

    @Nullable
    public static IItemHandler itemsAt(Level level, BlockPos pos, @Nullable Direction side) {
        // Same as fluidAt: null when the block offers no item handler on that side.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    }
}
