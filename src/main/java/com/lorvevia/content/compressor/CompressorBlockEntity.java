package com.lorvevia.content.compressor;

import com.lorvevia.FwConfig;
import com.lorvevia.client.CompressorParticles;
import com.lorvevia.content.push.FrontPushBlockEntity;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.Loader;
import com.lorvevia.registry.FwFluids;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.List;

import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

public class CompressorBlockEntity extends FrontPushBlockEntity implements Energy.Account {

    protected StressScrollValueBehaviour targetStress;

    /* Produced gas waiting to be drawn off on the front. */
    protected final FluidTank tank = new FluidTank(1000, FwFluids::isGas) {
        @Override
        protected void onContentsChanged() {
            // Marks the block entity dirty so a changed tank gets saved.
            setChanged();
        }
    };
    private final IFluidHandler output = new OutputHandler();

    // The partial mB not yet credited, kept so nothing is lost between ticks.
    private double productionRemainder;

    // Mechanical energy consumed over the lifetime of the block.
    private double energyIn;

    // Does it run at all? Off below the minimum RPM or while the buffer is full.
    private boolean producing = true;

    // The measured throughput rate, a stored value refreshed once a second so the readout and
    // HUD don't flicker. Running tally for the current one-second window is producedThisWindow;
    // the rate it yields is measuredRate.
    private int producedThisWindow;
    private int windowTicks;
    private float measuredRate;

    // The stress drawn, the measured gas flow and the flow the current draw implies, as synced
    // to the client.
    private float appliedStress;
    private float gasPerSecond;
    private float maxGasPerSecond;

    // The stress mode as last synced to the client, so the tooltip reads its own config.
    private FwConfig.StressMode clientMode = FwConfig.StressMode.TOTAL;

    public CompressorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        targetStress = new StressScrollValueBehaviour(
                Component.translatable("lorvevia.compressor.target_stress"), this, new MarkSlot());
        // A new setting reaches the kinetic network at once instead of waiting for the next tick's
        // comparison.
        targetStress.withCallback(v -> pushStressToNetwork());
        behaviours.add(targetStress);
    }

    /** The stress math mode. Server: tracks the live config; client: as synced in the packet. */
    public FwConfig.StressMode mode() {
        // The client uses the synced mode because its own config copy may differ from the
        // server's.
        return level != null && level.isClientSide ? clientMode : FwConfig.get(FwConfig.STRESS_MODE);
    }

    /** The stress setting in su. Reads the behaviour; before the behaviour is registered it
        reads the configured default rather than 0. */
    public int setting() {
        return targetStress == null ? FwConfig.get(FwConfig.STRESS_DEFAULT) : targetStress.getValue();
    }

    /* The impact value per RPM: total mode divides the setting by the speed so the total draw
       stays at the setting; per-rpm mode uses the setting directly. While not producing it
       draws nothing. */
    protected float computeImpact() {
        if (!producing)
            return 0;
        // Example in total mode, scale 1: a setting of 256 su at 64 rpm gives an impact of 4 per
        // rpm, and 4 × 64 = 256 su in total.
        float setting = (float) (setting() * Energy.stressScale());
        if (mode() == FwConfig.StressMode.PER_RPM)
            return setting;
        float rpm = Math.abs(getTheoreticalSpeed());
        // A stopped shaft gives impact 0, which also avoids dividing by zero.
        return rpm == 0 ? 0 : setting / rpm;
    }

    @Override
    public float calculateStressApplied() {
        float impact = computeImpact();
        // tick() compares against this value to tell when the network needs a new push.
        lastStressApplied = impact;
        return impact;
    }

    /** Re-evaluate our draw and make the network carry it. Server side only. */
    protected void pushStressToNetwork() {
        if (level == null || level.isClientSide || !hasNetwork())
            return;
        getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        pushStressToNetwork();
    }

    // Push at full speed in the shaft's direction, but only when it turns fast enough to run;
    // otherwise no push.
    @Override
    protected float pushSpeed() {
        // The sign follows the shaft, so reversing the shaft reverses the push.
        return turnsEnough() ? Math.copySign(256, getSpeed()) : 0;
    }

    /** Whether the shaft turns fast enough to run at all. */
    public boolean turnsEnough() {
        return Math.abs(getSpeed()) >= FwConfig.get(FwConfig.COMPRESSOR_MIN_RPM);
    }

    /** Total stress drawn in su - the impact times the shaft speed. */
    public float appliedStress() {
        // Example: an impact of 4 per rpm at 64 rpm is 256 su. It is 0 whenever the compressor is
        // not producing.
        return computeImpact() * Math.abs(getTheoreticalSpeed());
    }

    @Override
    public void tick() {
        super.tick();

        // The client only shows particles, driven by the synced measured rate; production, stress
        // and sync all run on the server.
        if (level.isClientSide) {
            if (gasPerSecond > 0)
                spawnIntakeParticles();
            return;
        }

        // The speed-dependent draw can change without a speed change of our own, so push it
        // whenever it differs from what the network last got.
        if (hasNetwork() && computeImpact() != lastStressApplied)
            pushStressToNetwork();

        Direction front = getFront();
        // With no front there is nowhere to output, so production, the rate window and syncing all
        // pause.
        if (front == null)
            return;

        // Hysteresis so it doesn't flutter at the buffer edge: stop once the tank is full; only
        // start again once it is at most 3/4 full.
        tank.setCapacity(FwConfig.get(FwConfig.COMPRESSOR_BUFFER));
        // Example with a 1000 mB buffer: it stops at 1000 and resumes at 750 or less. Multiplying
        // before dividing matters, since 3 / 4 in int arithmetic is 0.
        boolean nowProducing = Math.abs(getTheoreticalSpeed()) >= FwConfig.get(FwConfig.COMPRESSOR_MIN_RPM)
                && (producing ? tank.getSpace() > 0 : tank.getFluidAmount() <= tank.getCapacity() * 3 / 4);
        if (nowProducing != producing) {
            producing = nowProducing;
            pushStressToNetwork(); // a change turns the draw on or off
        }

        // Everything is recomputed and compared, not dirtied at the change sites, so a config
        // edit picks up immediately and the next sync corrects it.
        float applied = appliedStress();

        // The gas flow this draw implies: the applied stress converts through the gas ratio.
        boolean running = producing && getSpeed() != 0;
        // The rate is per second because applied is su per second; the tick below spends a
        // twentieth of it.
        float rate = running ? (float) (applied * Energy.kGas()) : 0;
        if (running) {
            // Example: 256 su applied gives 12.8 su this tick.
            double energy = applied / 20.0; // su spent this tick
            energyIn += energy;
            productionRemainder += energy * Energy.kGas();
            // Only whole mB go into the tank. The fraction, and anything the tank refused, carries
            // over to the next tick.
            int whole = (int) productionRemainder;
            if (whole > 0) {
                int produced = tank.fill(FwFluids.gas(whole), IFluidHandler.FluidAction.EXECUTE);
                productionRemainder -= produced; // only what actually fit is deducted
                producedThisWindow += produced;
            }
        }

        // Once a second, turn the window tally into the displayed rate. clientMode rides along
        // so a mode switch syncs promptly even on a stopped machine.
        boolean windowEnd = ++windowTicks >= 20;
        if (windowEnd) {
            windowTicks = 0;
            measuredRate = producedThisWindow;
            producedThisWindow = 0;
        }
        // The 0.01 tolerance keeps float noise from sending a packet every tick. The measured rate
        // only changes at a window end, so it is only compared then.
        boolean changed = Math.abs(applied - appliedStress) > 0.01f
                || Math.abs(rate - maxGasPerSecond) > 0.01f
                || clientMode != mode()
                || (windowEnd && measuredRate != gasPerSecond);
        // The fields are updated after the comparison so the next tick compares against what was
        // just synced.
        appliedStress = applied;
        maxGasPerSecond = rate;
        gasPerSecond = measuredRate;
        clientMode = mode();
        if (changed)
            sendData();
    }

    // The energy account: energy drawn in from the shaft, nothing out, and the stock is the
    // gas held in the tank.
    @Override
    public double energyIn() {
        return energyIn;
    }

    @Override
    public double energyOut() {
        return 0;
    }

    @Override
    public double energyStock() {
        // The uncredited fraction counts as stock, so the energy account loses nothing between
        // ticks.
        return Energy.ofGas(tank.getFluidAmount() + productionRemainder);
    }

    /* Client-only intake particles while the compressor produces. */
    private void spawnIntakeParticles() {
        // The client ticks 20 times a second, and this passes about half of them.
        if (level.random.nextInt(2) != 0) // ~10/s
            return;
        CompressorParticles.spawn(level, worldPosition, getBlockState());
    }

    @Override
    public @Nullable IFluidHandler getFluidHandler(@Nullable Direction side) {
        // Only a null side or the front gets the extract-only view; every other side gets no fluid
        // handler.
        return side == null || side == getFront() ? output : null;
    }

    public FluidStack gas() {
        return tank.getFluid();
    }

    /** Extract-only view of the gas tank, handed out for the front. */
    private class OutputHandler implements IFluidHandler {

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tankIndex) {
            return tank.getFluid();
        }

        @Override
        public int getTankCapacity(int tankIndex) {
            return tank.getCapacity();
        }

        @Override
        public boolean isFluidValid(int tankIndex, FluidStack stack) {
            return false; // nothing enters the output side
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return tank.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return tank.drain(maxDrain, action);
        }
    }

    // Goggle readout: the applied stress, the gas production, a warning when turning too slow,
    // then the fluid tank.
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);

        LangBuilder lang = lang();
        lang.translate("goggles.compressor").forGoggles(tooltip);
        lang().translate("goggles.compressor.applied").style(ChatFormatting.GRAY).forGoggles(tooltip);
        lang()
            .text(Energy.su(appliedStress) + " su").style(ChatFormatting.AQUA)
            .add(lang().text(" (" + clientMode.name() + ", " + Energy.su(setting() * Energy.stressScale()) + ")")
                .style(ChatFormatting.DARK_GRAY))
            .forGoggles(tooltip, 1);
        lang().translate("goggles.compressor.production").style(ChatFormatting.GRAY).forGoggles(tooltip);
        lang().text(String.format("%.1f mB/s", gasPerSecond)).style(ChatFormatting.AQUA)
            .add(lang().translate("goggles.compressor.production.max", String.format("%.1f", maxGasPerSecond))
                .style(ChatFormatting.DARK_GRAY))
            .forGoggles(tooltip, 1);
        // The warning appears only when the shaft turns but below the minimum; a stopped shaft
        // shows none.
        if (getSpeed() != 0 && !turnsEnough())
            lang().translate("goggles.compressor.too_slow", FwConfig.get(FwConfig.COMPRESSOR_MIN_RPM))
                .style(ChatFormatting.GOLD).forGoggles(tooltip);
        Loader.fluidTooltip(this, tooltip, isPlayerSneaking, output);
        return true;
    }

    /* A fresh builder per call, so a returned builder is never reused. */
    private static LangBuilder lang() {
        return new LangBuilder("lorvevia");
    }

    @Override
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("Gas", Loader.writeTank(tank, registries, new CompoundTag()));
        tag.putDouble("EnergyIn", energyIn);
        tag.putDouble("GasRemainder", productionRemainder);
        tag.putBoolean("Producing", producing);
        // These display values go only into client sync packets, never into the saved data.
        if (clientPacket) {
            tag.putFloat("Applied", appliedStress);
            tag.putFloat("GasRate", gasPerSecond);
            tag.putFloat("GasMax", maxGasPerSecond);
            tag.putString("Mode", clientMode.name());
        }
    }

    @Override
    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        Loader.readTank(tank, registries, tag.getCompound("Gas"));
        energyIn = tag.getDouble("EnergyIn");
        productionRemainder = tag.getDouble("GasRemainder");
        // A tag without the key reads as producing, matching the field's initial value.
        producing = !tag.contains("Producing") || tag.getBoolean("Producing");
        if (clientPacket) {
            appliedStress = tag.getFloat("Applied");
            gasPerSecond = tag.getFloat("GasRate");
            maxGasPerSecond = tag.getFloat("GasMax");
            try {
                clientMode = FwConfig.StressMode.valueOf(tag.getString("Mode"));
            } catch (IllegalArgumentException e) {
                // An unknown or empty mode name falls back to TOTAL instead of throwing.
                clientMode = FwConfig.StressMode.TOTAL;
            }
        }
    }

    /** For tests: set the stress target directly. */
    public void setSettingForTest(int su) {
        // This fails if called before addBehaviours has created the behaviour.
        targetStress.setValue(su);
    }

    /** The displayed production rate. */
    public float gasPerSecond() {
        return gasPerSecond;
    }

    /** Value slot on the central mark, tracking the mark rotation. Hits are filtered to the
       mark's disc and the side in front of it. */
    static class MarkSlot extends ValueBoxTransform {

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Direction facing = state.getValue(CompressorBlock.FACING);
            // The slot is nudged 0.05 pixel toward the model's z = 0 side before being rotated
            // into the block.
            Vec3 centre = CompressorGeometry.MARK_CENTER.add(0, 0, -0.05);
            return CompressorGeometry.toBlock(centre, facing);
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack poseStack) {
            poseStack.mulPose(CompressorGeometry.turn(state.getValue(CompressorBlock.FACING)));
            poseStack.mulPose(Axis.YP.rotationDegrees(180));
        }

        @Override
        public float getScale() {
            // testHit uses half of this as the disc radius, so 0.125 block.
            return 0.25f;
        }

        @Override
        public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
            Direction mark = CompressorGeometry.markFace(state.getValue(CompressorBlock.FACING));
            Vec3 offset = localHit.subtract(getLocalOffset(level, pos, state));
            // This is the distance from the slot centre measured across the mark face, with the
            // part along the face normal removed.
            double across = offset.subtract(Vec3.atLowerCornerOf(mark.getNormal())
                .scale(offset.dot(Vec3.atLowerCornerOf(mark.getNormal()))))
                .length();
            // A hit counts inside the disc unless it lies more than 0.05 block behind the slot
            // along the normal.
            return across < getScale() / 2 && offset.dot(Vec3.atLowerCornerOf(mark.getNormal())) > -0.05;
        }
    }

    /** The stress setting as readable text. */
    public String settingText() {
        return Energy.su(setting() * Energy.stressScale()) + " su";
    }
}
