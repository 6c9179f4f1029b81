package com.lorvevia.platform;

import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Platform base for mechanical press block entities: NBT hooks, handler accessors and a recipe filter hook. */
public abstract class PressBase extends MechanicalPressBlockEntity {

    protected PressBase(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- persistence: subclasses extend NBT via writeFw/readFw ----
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {}

    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {}

    /**
     * Base data is written first and writeFw adds to the same tag afterwards. Subclass keys must
     * not reuse keys the press base writes.
     */
    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        writeFw(tag, registries, clientPacket);
    }

    /**
     * Mirrors write: base state is read before readFw.
     */
    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        readFw(tag, registries, clientPacket);
    }

    // ---- capabilities ----
    /** Refresh the cached NeoForge handlers (item/fluid) on this block entity. */
    protected void refreshHandlers() {
        // Does nothing while the block entity has no level yet.
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    /**
     * By default there is no fluid handler on any side; subclasses override. A null side means an
     * unsided query.
     */
    @Nullable
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        return null;
    }

    @Nullable
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return null;
    }

    // ---- press recipe filter ----
    /**
     * Returns whether the press accepts recipes of the given type, or null to defer to the stock
     * filter.
     */
    @Nullable
    protected Boolean fwRecipeType(RecipeType<?> type) {
        // Defers every type by default, leaving the stock filter in charge.
        return null;
    }

    @Override
    protected boolean matchStaticFilters(RecipeHolder<? extends Recipe<?>> recipe) {
        // A non-null answer wins outright. TRUE accepts a type the stock filter would reject, and
        // FALSE rejects one it would accept.
        Boolean ours = fwRecipeType(recipe.value().getType());
        return ours != null ? ours : super.matchStaticFilters(recipe);
    }
}
