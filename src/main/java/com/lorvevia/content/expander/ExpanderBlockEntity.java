/*
 * Runs the expander on the server each tick: drains liquid from the back tank at a configured
 * rate, delivers the share set by the scroll value as stress capacity and turns the rest of the
 * liquid's energy into gas in the front tank. The running flag gates both consumption and the
 * stress impact; each time it flips, a new impact is pushed to the kinetic network and the state
 * is synced, and the client uses it to vent particles. Fractions of liquid and gas carry over
 * between ticks in liquidCredit and gasRemainder. The back-side handler only accepts liquid and
 * the front-side handler only gives out gas.
 */
package com.lorvevia.content.expander;

import com.lorvevia.FwConfig;
import com.lorvevia.content.push.FrontPushBlockEntity;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.Loader;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;

import net.createmod.catnip.lang.LangBuilder;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Expander: takes liquid in at the back, supplies a configurable share of its energy as stress capacity
 * and releases the rest as gas at the front.
 */
public class ExpanderBlockEntity extends FrontPushBlockEntity implements Energy.Account {

	/**
	 * Null until addBehaviours runs, in which case sharePercent reports 100.
	 */
	protected FractionScrollValueBehaviour share;

	/**
	 * The 1000 capacity of both tanks is replaced each server tick by the configured buffer size.
	 */
	private final FluidTank liquid = new FluidTank(1000, FwFluids::isLiquid) {
		@Override
		protected void onContentsChanged() {
			setChanged();
		}
	};
	private final FluidTank gas = new FluidTank(1000, FwFluids::isGas) {
		@Override
		protected void onContentsChanged() {
			setChanged();
		}
	};
	private final IFluidHandler input = new Input();
	private final IFluidHandler output = new Output();

	/**
	 * Fractional liquid owed from earlier ticks. With a rate of 30 the tick amount is 1.5, so
	 * ticks drain 1, 2, 1, 2 and the credit alternates between 0.5 and 0.
	 */
	private double liquidCredit;
	/**
	 * Fractional gas not yet put into the tank.
	 */
	private double gasRemainder;

	/**
	 * Running total of energy delivered as stress.
	 */
	private double stressOut;
	/**
	 * Running total of gas drained through the front handler in executed drains only.
	 */
	private double gasOut;
	/** Gas lost to overflow; counted as energy out. */
	private double gasLost;
	private boolean running;

	public ExpanderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		super.addBehaviours(behaviours);
		// percentage of the energy supplied as stress capacity; the rest leaves as gas
		share = new FractionScrollValueBehaviour(Component.translatable("lorvevia.expander.stress_share"),
			this, new SideSlot());
		// A new share changes the capacity, so the stress impact is re-pushed right away.
		share.withCallback(v -> pushStress());
		behaviours.add(share);
	}

	public int sharePercent() {
		return share == null ? 100 : share.getValue();
	}

	/**
	 * Energy of the liquid drained over 20 ticks at the configured rate.
	 */
	public double power() {
		return Energy.ofLiquid(FwConfig.get(FwConfig.EXPANDER_LIQUID_RATE));
	}

	/**
	 * For example a 25% share with power 400 gives 100.
	 */
	public float capacityGiven() {
		return (float) ((sharePercent() / 100.0) * power());
	}

	/**
	 * Expressed per rpm so that impact times |rpm| is -capacityGiven at any speed; 0 while stopped
	 * or not running, which also avoids dividing by zero.
	 */
	private float computeImpact() {
		float rpm = Math.abs(getTheoreticalSpeed());
		return running && rpm != 0 ? -capacityGiven() / rpm : 0f;
	}

	@Override
	public float calculateStressApplied() {
		float impact = computeImpact();
		// Cached for tick, which turns it back into the stress energy spent.
		lastStressApplied = impact;
		return impact;
	}

	private void pushStress() {
		// Only the server with a kinetic network updates stress.
		if (level == null || level.isClientSide || !hasNetwork())
			return;
		getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
	}

	/** The stress impact depends on speed, so it is refreshed on every speed change. */
	@Override
	public void onSpeedChanged(float previousSpeed) {
		super.onSpeedChanged(previousSpeed);
		pushStress();
	}

	@Override
	public void tick() {
		super.tick();

		if (level.isClientSide) {
			if (running)
				releaseParticles();
			return;
		}

		// The buffer comes from config on every tick, so a changed setting takes effect without
		// reloading.
		int buffer = FwConfig.get(FwConfig.EXPANDER_BUFFER);
		liquid.setCapacity(buffer);
		gas.setCapacity(buffer);

		// run only with this tick's liquid buffered and, when a stress share is set, a turning shaft
		double f = sharePercent() / 100.0;
		double perTick = FwConfig.get(FwConfig.EXPANDER_LIQUID_RATE) / 20.0;
		// The whole amount this tick will drain; the epsilon stops float error such as
		// 2.0000000001 from rounding up to 3.
		int need = (int) Math.ceil(liquidCredit + perTick - 1e-9);
		// With a 0% share no stress is supplied, so the shaft need not turn.
		boolean canRun = liquid.getFluidAmount() >= need && (f == 0 || getTheoreticalSpeed() != 0);
		// Stress and client sync are pushed only on a change, not every tick.
		if (canRun != running) {
			running = canRun;
			pushStress();
			sendData();
		}
		if (!running)
			return;

		liquidCredit += perTick;
		int taken = (int) liquidCredit;
		liquidCredit -= taken;
		liquid.drain(taken, IFluidHandler.FluidAction.EXECUTE);

		double energy = Energy.ofLiquid(taken);
		// Equals capacityGiven / 20 per tick while speed is unchanged, since lastStressApplied *
		// |rpm| = -capacityGiven.
		double stress = -lastStressApplied * Math.abs(getTheoreticalSpeed()) / 20.0;
		stressOut += stress;

		// Energy not used as stress becomes gas at Energy.kGas per unit; only whole amounts enter
		// the tank.
		gasRemainder += (energy - stress) * Energy.kGas();
		int whole = (int) gasRemainder;
		if (whole > 0) {
			int kept = gas.fill(FwFluids.gas(whole), IFluidHandler.FluidAction.EXECUTE);
			// The remainder drops by the whole amount even when the tank took less, and the
			// difference is recorded in gasLost so energyOut still accounts for it.
			gasRemainder -= whole; // over capacity the rest is lost
			gasLost += whole - kept;
		}

		// Periodic sync every 10 ticks in addition to the syncs on state changes.
		if (level.getGameTime() % 10 == 0)
			sendData();
	}

	private void releaseParticles() {
		RandomSource r = level.random;
		// thin the cloud
		if (r.nextInt(8) != 0)
			return;
		Direction front = getFront();
		if (front == null)
			return;
		// vents off either side, never forward
		Direction side = r.nextBoolean() ? front.getClockWise() : front.getCounterClockWise();
		// 0.55 puts the particle just outside the side face; for horizontal sides the y step is 0,
		// so it stays at mid-height.
		double x = worldPosition.getX() + 0.5 + side.getStepX() * 0.55;
		double y = worldPosition.getY() + 0.5 + side.getStepY() * 0.55;
		double z = worldPosition.getZ() + 0.5 + side.getStepZ() * 0.55;
		level.addParticle(r.nextBoolean() ? ParticleTypes.CLOUD : ParticleTypes.SNOWFLAKE, x, y, z,
			side.getStepX() * 0.04, 0.01, side.getStepZ() * 0.04);
	}

	@Override public double energyIn() { return 0; }

	/**
	 * Includes overflowed gas so energy lost to a full tank is still counted as output.
	 */
	@Override public double energyOut() { return stressOut + Energy.ofGas(gasOut + gasLost); }

	public double stressOut() { return stressOut; }

	public double gasOutEnergy() { return Energy.ofGas(gasOut); }

	@Override
	public double energyStock() {
		// Includes the fractional gasRemainder not yet in the tank.
		return Energy.ofLiquid(liquid.getFluidAmount()) + Energy.ofGas(gas.getFluidAmount() + gasRemainder);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Pulls on the back side only.
	 */
	@Override public boolean isPullingOnSide(boolean front) { return !front; }

	@Nullable
	@Override
	public IFluidHandler getFluidHandler(@Nullable Direction side) {
		Direction front = getFront();
		if (side == null)
			return input;
		if (front == null)
			return null;
		if (side == front)
			return output;
		return side == front.getOpposite() ? input : null;
	}

	/**
	 * Fill-only view of the liquid tank; both drains return empty.
	 */
	private class Input implements IFluidHandler {
		@Override public int getTanks() { return 1; }
		@Override public FluidStack getFluidInTank(int i) { return liquid.getFluid(); }
		@Override public int getTankCapacity(int i) { return liquid.getCapacity(); }
		@Override public boolean isFluidValid(int i, FluidStack stack) { return FwFluids.isLiquid(stack); }

		@Override
		public int fill(FluidStack resource, FluidAction action) {
			return liquid.fill(resource, action);
		}

		@Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
		@Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
	}

	/**
	 * Drain-only view of the gas tank; fill is refused.
	 */
	private class Output implements IFluidHandler {
		@Override public int getTanks() { return 1; }
		@Override public FluidStack getFluidInTank(int i) { return gas.getFluid(); }
		@Override public int getTankCapacity(int i) { return gas.getCapacity(); }
		@Override public boolean isFluidValid(int i, FluidStack stack) { return false; }
		@Override public int fill(FluidStack resource, FluidAction action) { return 0; }

		@Override
		public FluidStack drain(FluidStack resource, FluidAction action) {
			return counted(gas.drain(resource, action), action);
		}

		@Override
		public FluidStack drain(int maxDrain, FluidAction action) {
			return counted(gas.drain(maxDrain, action), action);
		}

		private FluidStack counted(FluidStack drained, FluidAction action) {
			if (action.execute())
				gasOut += drained.getAmount();
			return drained;
		}
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		float capacity = capacityGiven();
		if (IRotate.StressImpact.isEnabled() && running && capacity > 0) {
			CreateLang.translate("gui.goggles.generator_stats").forGoggles(tooltip);
			CreateLang.translate("tooltip.capacityProvided")
				.style(ChatFormatting.GRAY)
				.forGoggles(tooltip);

			CreateLang.number(capacity)
				.translate("generic.unit.stress")
				.style(ChatFormatting.AQUA)
				.space()
				.add(CreateLang.translate("gui.goggles.at_current_speed")
					.style(ChatFormatting.DARK_GRAY))
				.forGoggles(tooltip, 1);
		}

		new LangBuilder("lorvevia").translate("goggles.expander").forGoggles(tooltip);

		new LangBuilder("lorvevia")
			.translate(running ? "goggles.expander.running" : "goggles.expander.idle")
			.style(running ? ChatFormatting.AQUA : ChatFormatting.GOLD)
			.forGoggles(tooltip, 1);

		if (!running) {
			new LangBuilder("lorvevia")
				.translate("goggles.expander.needs")
				.style(ChatFormatting.GRAY)
				.forGoggles(tooltip, 1);

			boolean hasLiquid = liquid.getFluidAmount() > 0;
			new LangBuilder("lorvevia")
				.translate("goggles.expander.needs.liquid")
				.style(hasLiquid ? ChatFormatting.GREEN : ChatFormatting.RED)
				.forGoggles(tooltip, 2);

			if (sharePercent() > 0) {
				boolean turning = getTheoreticalSpeed() != 0;
				new LangBuilder("lorvevia")
					.translate("goggles.expander.needs.network")
					.style(turning ? ChatFormatting.GREEN : ChatFormatting.RED)
					.forGoggles(tooltip, 2);
			}
		}

		// The last figure is gas per 20 ticks at the full liquid rate: the non-stress share of
		// power times kGas.
		new LangBuilder("lorvevia")
			.translate("goggles.expander.split", sharePercent(),
				String.format("%.0f", capacityGiven()),
				String.format("%.1f", (1.0 - sharePercent() / 100.0) * power() * Energy.kGas()))
			.style(ChatFormatting.GRAY)
			.forGoggles(tooltip, 1);

		// A read-only two-tank view so the tooltip shows liquid as tank 0 and gas as tank 1.
		Loader.fluidTooltip(this, tooltip, isPlayerSneaking, new IFluidHandler() { // both tanks, regardless of side
			@Override public int getTanks() { return 2; }
			@Override public FluidStack getFluidInTank(int i) { return (i == 0 ? liquid : gas).getFluid(); }
			@Override public int getTankCapacity(int i) { return (i == 0 ? liquid : gas).getCapacity(); }
			@Override public boolean isFluidValid(int i, FluidStack stack) { return false; }
			@Override public int fill(FluidStack resource, FluidAction action) { return 0; }
			@Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
			@Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
		});

		return true;
	}

	@Override
	protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
		tag.put("Liquid", Loader.writeTank(liquid, registries, new CompoundTag()));
		tag.put("Gas", Loader.writeTank(gas, registries, new CompoundTag()));
		tag.putDouble("LiquidCredit", liquidCredit);
		tag.putDouble("GasRemainder", gasRemainder);
		tag.putDouble("StressOut", stressOut);
		tag.putDouble("GasOut", gasOut);
		tag.putDouble("GasLost", gasLost);
		tag.putBoolean("Running", running);
	}

	@Override
	protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
		Loader.readTank(liquid, registries, tag.getCompound("Liquid"));
		Loader.readTank(gas, registries, tag.getCompound("Gas"));
		liquidCredit = tag.getDouble("LiquidCredit");
		gasRemainder = tag.getDouble("GasRemainder");
		stressOut = tag.getDouble("StressOut");
		gasOut = tag.getDouble("GasOut");
		gasLost = tag.getDouble("GasLost");
		running = tag.getBoolean("Running");
	}

	/**
	 * Places the share value box at voxel (8, 8, 14.5) at half scale, shown only on the top face.
	 */
	private static class SideSlot extends ValueBoxTransform.Sided {
		@Override
		protected Vec3 getSouthLocation() {
			return VecHelper.voxelSpace(8, 8, 14.5);
		}

		@Override
		protected boolean isSideActive(BlockState state, Direction direction) {
			// the slot is only shown on the top face
			return direction == Direction.UP;
		}

		@Override
		public float getScale() {
			return 0.5f;
		}
	}
}
