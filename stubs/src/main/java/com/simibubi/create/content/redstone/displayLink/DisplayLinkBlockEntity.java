// Stand-in for Create's DisplayLinkBlockEntity (only what the stand-in's Display Link does).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The link's state: where its target lies (kept as an offset), the source chosen on its screen with the label and
 * target line, and the ticks since the last refresh. Each refresh reads the chosen source of the block behind the
 * link and writes its lines to the target.
 */
public class DisplayLinkBlockEntity extends SmartBlockEntity {
    /**
     * None of these fields is written to or read from NBT in this stub, so a reloaded link forgets
     * its target, source, label and line; Create's link saves its target offset and source
     * settings with the block.
     */
    private BlockPos targetOffset = BlockPos.ZERO;
    @Nullable private DisplaySource activeSource;
    @Nullable private String label;
    private int targetLine;
    private int refreshTicks;

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** On the server, a configured link refreshes once its source's passive refresh ticks have gone by. */
    @Override
    public void tick() {
        super.tick();
        if (activeSource == null || level == null || level.isClientSide) return;
        if (++refreshTicks < activeSource.getPassiveRefreshTicks()) return;
        updateGatheredData();
    }

    /** Reads the chosen source, if the block behind the link still offers it, and writes its lines to the target. */
    public void updateGatheredData() {
        refreshTicks = 0;
        DisplayTarget target = DisplayTarget.get(level, getTargetPosition());
        if (activeSource == null || target == null || !DisplaySource.getAll(level, getSourcePosition()).contains(activeSource))
            return;
        activeSource.transferData(new DisplayLinkContext(level, this), target, targetLine);
    }

    /** The link screen's confirm: the chosen source, label and target line take effect and are written at once. */
    public void configure(DisplaySource source, @Nullable String label, int targetLine) {
        this.activeSource = source;
        this.label = label;
        this.targetLine = targetLine;
        updateGatheredData();
    }

    public void target(BlockPos targetPosition) {
        targetOffset = targetPosition.subtract(worldPosition);
    }

    public BlockPos getSourcePosition() {
        return worldPosition.relative(getBlockState().getValue(DisplayLinkBlock.FACING).getOpposite());
    }

    public BlockPos getTargetPosition() {
        return worldPosition.offset(targetOffset.getX(), targetOffset.getY(), targetOffset.getZ());
    }

    @Nullable
    public String getLabel() {
        return label;
    }
}
