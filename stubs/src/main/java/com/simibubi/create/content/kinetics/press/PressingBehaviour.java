// Stand-in for Create's PressingBehaviour (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The press head's stroke: runningTicks climbs from 0 to CYCLE at a speed-dependent rate; at
 * CYCLE / 2 the head is down and the work is applied (items on the ground below, or the basin).
 */
public class PressingBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<PressingBehaviour> TYPE = new BehaviourType<>("pressing");
    public static final int CYCLE = 240;

    /** What the head presses on, and how far the head travels for it (in blocks). */
    public enum Mode {
        WORLD(1), BELT(19f / 16f), BASIN(22f / 16f);

        public final float headOffset;

        Mode(float headOffset) {
            this.headOffset = headOffset;
        }
    }

    /** What the machine does at the strike. */
    public interface PressingBehaviourSpecifics {
        boolean tryProcessInBasin(boolean simulate);

        boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate);

        boolean tryProcessInWorld(ItemEntity itemEntity, boolean simulate);

        boolean canProcessInBulk();

        void onPressingCompleted();

        int getParticleAmount();

        float getKineticSpeed();
    }

    public final PressingBehaviourSpecifics specifics;
    public Mode mode;
    public boolean running;
    public boolean finished;
    public int runningTicks;
    public int prevRunningTicks;

    public PressingBehaviour(SmartBlockEntity be) {
        super(be);
        this.specifics = (PressingBehaviourSpecifics) be;
        mode = Mode.WORLD;
    }

    public void start(Mode mode) {
        this.mode = mode;
        running = true;
        finished = false;
        prevRunningTicks = 0;
        runningTicks = 0;
        blockEntity.sendData();
    }

    public boolean inWorld() {
        return mode == Mode.WORLD;
    }

    public boolean onBasin() {
        return mode == Mode.BASIN;
    }

    @Override
    public void tick() {
        Level level = getWorld();
        if (level == null)
            return;
        if (!running) {
            // This stub checks for items below on every tick, unlike Create, which scans only
            // every few ticks and skips the scan when a belt, depot or basin sits two blocks down.
            if (!level.isClientSide && specifics.getKineticSpeed() != 0 && itemBelowToPress())
                start(Mode.WORLD);
            return;
        }
        // At the strike this stub shows nothing and never reads getParticleAmount, unlike Create,
        // which spawns that many item particles on the client as the head comes down.
        if (runningTicks == CYCLE / 2 && specifics.getKineticSpeed() != 0 && !level.isClientSide) {
            if (inWorld())
                applyInWorld();
            if (onBasin())
                applyOnBasin();
            blockEntity.sendData();
        }
        if (!level.isClientSide && runningTicks >= CYCLE) {
            finished = true;
            running = false;
            specifics.onPressingCompleted();
            blockEntity.sendData();
            return;
        }
        prevRunningTicks = runningTicks;
        runningTicks += getRunningTickSpeed();
        if (prevRunningTicks < CYCLE / 2 && runningTicks >= CYCLE / 2)
            runningTicks = CYCLE / 2;
    }

    private boolean itemBelowToPress() {
        for (ItemEntity entity : getWorld().getEntitiesOfClass(ItemEntity.class, new AABB(getPos().below())))
            if (entity.isAlive() && specifics.tryProcessInWorld(entity, true))
                return true;
        return false;
    }

    /** Presses the items lying below: one entity, or all of them when the machine works in bulk. */
    protected void applyInWorld() {
        for (ItemEntity entity : getWorld().getEntitiesOfClass(ItemEntity.class, new AABB(getPos().below()))) {
            if (!entity.isAlive() || !specifics.tryProcessInWorld(entity, false))
                continue;
            if (!specifics.canProcessInBulk())
                break;
        }
    }

    protected void applyOnBasin() {
        specifics.tryProcessInBasin(false);
    }

    /** Ticks added per tick: 1 to 60, growing with the shaft's speed. */
    public int getRunningTickSpeed() {
        float speed = Math.abs(specifics.getKineticSpeed());
        if (speed == 0)
            return 0;
        return (int) Mth.lerp(Mth.clamp(speed / 512f, 0, 1), 1, 60);
    }

    /** How far down the head is, 0 (up) to 1 (down). */
    public float getRenderedHeadOffset(float partialTicks) {
        if (!running)
            return 0;
        float ticks = Mth.lerp(partialTicks, prevRunningTicks, runningTicks);
        if (ticks < CYCLE / 2f)
            return Mth.clamp(ticks / (CYCLE / 2f), 0, 1);
        return Mth.clamp(1 - (ticks - CYCLE / 2f) / (CYCLE / 2f), 0, 1);
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Running", running);
        tag.putBoolean("Finished", finished);
        tag.putInt("RunningTicks", runningTicks);
        tag.putString("Mode", mode.name());
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        running = tag.getBoolean("Running");
        finished = tag.getBoolean("Finished");
        prevRunningTicks = runningTicks = tag.getInt("RunningTicks");
        try {
            mode = Mode.valueOf(tag.getString("Mode"));
        } catch (IllegalArgumentException e) {
            mode = Mode.WORLD;
        }
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
