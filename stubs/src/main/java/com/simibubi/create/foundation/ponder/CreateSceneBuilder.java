// Stand-in for Create's CreateSceneBuilder (only what Lorvevia calls).
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Ponder's scene builder with Create's world instructions; it writes into the same scene as the builder it wraps. */
public class CreateSceneBuilder extends PonderSceneBuilder {
    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
        super(baseSceneBuilder.getScene());
    }

    @Override
    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public class WorldInstructions extends PonderSceneBuilder.WorldInstructions {
        /** Sets the speed of each kinetic block entity in the selection. */
        public void setKineticSpeed(Selection selection, float speed) {
            add("speed " + speed + " RPM on " + selection, 0, ps -> {
                for (BlockPos pos : selection.positions()) {
                    BlockEntity be = ps.getWorld().getBlockEntity(pos);
                    if (be instanceof KineticBlockEntity kinetic) kinetic.setSpeed(speed);
                }
            });
        }

        /** Fluid flow is not simulated in scenes: the change is recorded only. */
        public void propagatePipeChange(BlockPos pos) {
            add("pipes change at " + pos, 0, null);
        }

        /** Items on belts and depots are not simulated in scenes: each of these is recorded only. */
        public void createItemOnBeltLike(BlockPos pos, Direction insertionSide, ItemStack stack) {
            add("item " + stack + " onto " + pos + " from " + insertionSide, 0, null);
        }

        public void createItemOnBelt(BlockPos pos, Direction insertionSide, ItemStack stack) {
            add("item " + stack + " onto belt " + pos + " from " + insertionSide, 0, null);
        }

        public void removeItemsFromBelt(BlockPos pos) {
            add("items off " + pos, 0, null);
        }
    }
}
