package com.lorvevia.content.column;

import com.lorvevia.FwConfig;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.KineticBase;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.api.connectivity.ConnectivityHandler;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.IMultiBlockEntityContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * One <b>segment</b> of a distillation tower. Create's
 * {@link com.simibubi.create.api.connectivity.ConnectivityHandler} groups connected
 * segments into a multiblock. <b>The controller</b> holds the shared state (storage,
 * ice, running state); the others store just a reference to it, so capabilities and
 * readouts reach the same storage from any part of the multiblock.
 *
 * <p>Distills while spun: each tick the controller picks a {@link Distillation}
 * from its held inputs, draws gas in proportion to the spin, and adds the product
 * to its output. It <b>stalls</b> (stress freed, nothing made) on the first thing
 * missing — {@link Stop} records which.
 */
public class TowerBlockEntity extends KineticBase
        implements IMultiBlockEntityContainer, Energy.Account {

    /** Which requirement stopped production. */
    public enum Stop { NONE, INVALID, NO_ROTATION, NO_GAS, NO_WATER, NO_ICE, OUTPUT_FULL, NO_INPUT, NO_RECIPE }

    /**
     * Controller pointer. <b>Absent = this segment is its own controller</b>, so a
     * lone segment works before connectivity forms a tower.
     */
    @Nullable
    protected BlockPos controller;
    /** Footprint along X/Z. */
    protected int width = 1;
    /** Layers along Y. */
    protected int height = 1;
    /** Position at the last tick, to notice when this block entity has moved. */
    @Nullable
    protected BlockPos lastKnownPos;
    /**
     * When set, connectivity is formed on the next tick.
     */
    protected boolean updateConnectivity;

    // ---------- shared state — authoritative on the controller ----------

    /** A fluid and its amount, for readouts. */
    public record Content(Fluid fluid, int amount) {}

    /** Whether the controller sees a complete tower. */
    boolean valid;
    /** Held inputs + output + the recipe in progress — see {@link TowerStorage}. */
    final TowerStorage storage = new TowerStorage(this);
    /** Ice stock — see {@link TowerIce}. */
    private final TowerIce ice = new TowerIce(this::changed,
            () -> valid && storage.takesIce());
    /** The fluid capability's view of the tower — see {@link TowerFluidHandler}. */
    private final IFluidHandler fluids =
            new TowerFluidHandler(this, storage);
    /** What's being distilled (set when production starts, read by {@link #produce}). */
    @Nullable
    private Distillation active;
    /**
     * Stress energy put into energy recipes, reported by energyIn() on the controller only.
     */
    private double energyIn;
    /** Whether production is running — see {@code tryStart}. */
    boolean running;
    /** Why we last stalled. */
    Stop stop = Stop.INVALID;
    /** A change not yet sent to clients. */
    private boolean unsynced;

    public TowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---------- multiblock plumbing ----------

    protected void updateConnectivity() {
        updateConnectivity = false;
        if (level.isClientSide || !isController()) return;
        ConnectivityHandler.formMulti(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Only a lone 1×1 controller queues forming. A loaded tower keeps the size read from NBT.
        if (!level.isClientSide && isController() && width == 1 && height == 1)
            updateConnectivity = true;
        sendData();
    }

    public BlockPos getController() {
        return isController() ? worldPosition : controller;
    }

    /** The controller segment — itself if we're the controller (or standalone). */
    @Override
    public TowerBlockEntity getControllerBE() {
        // Without a level this falls back to itself. It returns null when the controller position
        // holds no tower block entity.
        if (isController() || !hasLevel()) return this;
        BlockEntity be = level.getBlockEntity(controller);
        return be instanceof TowerBlockEntity t ? t : null;
    }

    /** No controller pointer ⇒ this segment stands alone and is the controller. */
    public boolean isController() {
        return controller == null || worldPosition.equals(controller);
    }

    /**
     * Switch to (or merge under) {@code newController}. A controller moving under
     * another one hands its contents over via {@link #absorb}.
     */
    public void setController(BlockPos newController) {
        // Clients ignore this unless the block entity is virtual.
        if (level.isClientSide && !isVirtual()) return;
        // Re-pointing to the same controller is a no-op.
        if (newController.equals(controller)) return;
        // The absorb happens while this segment is still a controller, before the pointer changes,
        // so its stock moves to the target rather than being dropped.
        if (isController() && !newController.equals(worldPosition)
                && level.getBlockEntity(newController) instanceof TowerBlockEntity target
                && target != this)
            target.absorb(this); // the new controller takes over this one's contents
        controller = newController;
        refreshHandlers();
        setChanged();
        sendData();
    }

    public void removeController(boolean keepContents) {
        if (level.isClientSide) return;
        // This queues re-forming on the next tick, since this segment now stands alone at 1×1.
        updateConnectivity = true;
        controller = null;
        width = 1;
        height = 1;
        applyBlockState();
        refreshHandlers();
        setChanged();
        sendData();
    }

    public BlockPos getLastKnownPos() {
        return lastKnownPos;
    }

    public void preventConnectivityUpdate() {
        updateConnectivity = false;
    }

    public void notifyMultiUpdated() {
        refreshHandlers();
        applyBlockState();
        // Keep the held stock within what the (possibly shrunk) tower can hold.
        if (isController()) storage.clampToCapacity();
        refreshHandlers();
        setChanged();
        sendData();
    }

    public Direction.Axis getMainConnectionAxis() {
        return Direction.Axis.Y;
    }

    /** Cap on the tower's size: the configured layer count upward, the max width across. */
    public int getMaxLength(Direction.Axis longAxis, int width) {
        return longAxis == Direction.Axis.Y ? FwConfig.get(FwConfig.TOWER_MAX_LAYERS) : getMaxWidth();
    }

    public int getMaxWidth() {
        return 2;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Whether the controller sees a complete tower. */
    public boolean isValid() {
        TowerBlockEntity c = getControllerBE();
        return c != null && c.valid;
    }

    /** Layers available (0 if invalid) — drives both the gas rate and stress. */
    public int layers() {
        TowerBlockEntity c = getControllerBE();
        // This counts the base layer too, unlike capacity(), which uses height − 1.
        return c == null || !c.valid ? 0 : c.height;
    }

    /**
     * Does the 2×2 footprint at {@code corner}, rising {@code height} layers, form a
     * valid tower — base blocks at the bottom, segments above?
     */
    static boolean isValidTower(Level level, BlockPos corner, int width, int height) {
        // Only a 2-wide footprint can be valid, which matches getMaxWidth().
        if (width != 2) return false;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < 2; x++)
                for (int z = 0; z < 2; z++) {
                    Block block = level.getBlockState(corner.offset(x, y, z)).getBlock();
                    // The bottom layer (y = 0) must be base blocks, and every layer above must be
                    // segments.
                    boolean ok = y == 0 ? block instanceof ColumnBaseBlock
                                        : block instanceof ColumnSegmentBlock;
                    if (!ok) return false;
                }
        return true;
    }

    /**
     * Set this segment's corner/layer/valid block state from the current multiblock.
     * Skipped when the block isn't a {@link TowerBlock}.
     */
    private void applyBlockState() {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof TowerBlock block)) return;
        BlockPos c = getController();
        boolean ok = isValidTower(level, c, width, height);
        // Every segment computes validity, but only the controller stores it.
        if (isController()) valid = ok;
        TowerBlock.Corner corner = TowerBlock.Corner.of(
                worldPosition.getX() - c.getX(), worldPosition.getZ() - c.getZ());
        BlockState next = block.inTower(state, ok, worldPosition.getY() - c.getY(), height, corner);
        // The state is switched only when it differs, so unchanged segments cause no block update.
        if (next != state) switchToBlockState(level, worldPosition, next);
    }

    /** Another segment of this tower, if there is one. */
    @Nullable
    TowerBlockEntity anotherPart() {
        // Offsets are only positive, so this covers the whole tower only when called on the
        // minimum-corner controller.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                for (int z = 0; z < width; z++) {
                    BlockPos p = worldPosition.offset(x, y, z);
                    if (!p.equals(worldPosition)
                            && level.getBlockEntity(p) instanceof TowerBlockEntity t)
                        return t;
                }
        return null;
    }

    /** Pull another controller's stock and energy into this one before the other
     *  becomes a plain part. */
    void absorb(TowerBlockEntity other) {
        // other's energy is zeroed so it is not counted again if that segment later becomes a
        // controller.
        storage.absorb(other.storage);
        energyIn += other.energyIn;
        other.energyIn = 0;
        ice.absorb(other.ice, level, worldPosition);
        setChanged();
    }

    /** Drop the held ice on the ground. */
    void dropIce() {
        ice.drop(level, worldPosition);
    }

    /**
     * Capacity in mB — grows with the volume above the base: every layer (height−1)
     * in every column (width²), times the configured capacity per block.
     */
    public int capacity() {
        // The base layer holds nothing. For example, width 2 and height 4 give 2·2·3 = 12 blocks.
        // An invalid tower holds 0.
        int blocks = valid ? width * width * (height - 1) : 0;
        return blocks * FwConfig.get(FwConfig.TOWER_CAPACITY_PER_BLOCK);
    }

    // ---------- capabilities ----------

    /**
     * Expose the controller's fluid handler only on base segments — unsided, from
     * below, or on an outer face of this corner.
     */
    @Override
    @Nullable
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        BlockState state = getBlockState();
        if (!TowerBlock.isBase(state)) return null;
        // Unsided access and access from below are always allowed. Other sides are allowed only on
        // an outer face of this corner.
        if (side != null && side != Direction.DOWN
                && !state.getValue(TowerBlock.CORNER).isOutside(side)) return null;
        TowerBlockEntity c = getControllerBE();
        return c == null ? null : c.fluids;
    }

    /**
     * Expose the controller's {@link TowerIce} input only on base segments — unsided,
     * from above, or on an outer face of this corner; never from below.
     */
    @Override
    @Nullable
    public IItemHandler getItemHandler(@Nullable Direction side) {
        BlockState state = getBlockState();
        if (!TowerBlock.isBase(state)) return null;
        // Below is always refused. Unsided access and access from above are allowed, and
        // horizontal sides only on an outer face.
        if (side == Direction.DOWN
                || side != null && side != Direction.UP && !state.getValue(TowerBlock.CORNER).isOutside(side))
            return null;
        TowerBlockEntity c = getControllerBE();
        return c == null ? null : c.ice.input;
    }

    /** The controller's ice stock, for readouts. */
    public double iceStock() {
        TowerBlockEntity c = getControllerBE();
        return c == null ? 0 : c.ice.stock();
    }

    void changed() {
        setChanged();
        // Every change is saved, but client sync is limited to every 5 game ticks: tick sends it then.
        unsynced = true;
    }

    // ---------- rotation ----------

    /**
     * A base segment of a valid tower passes rotation to the other base corners of
     * the same tower.
     */
    public List<BlockPos> addPropagationLocations(IRotate block,
                                                  BlockState state, List<BlockPos> neighbours) {
        if (TowerBlock.isBase(state) && isValid()) {
            BlockPos c = getController();
            for (TowerBlock.Corner corner : TowerBlock.Corner.values()) {
                // Corner offsets are relative to the controller, which is the minimum corner of
                // the base.
                BlockPos p = c.offset(corner.dx, 0, corner.dz);
                // This skips itself and any position already listed.
                if (!p.equals(worldPosition) && !neighbours.contains(p)) neighbours.add(p);
            }
        }
        return neighbours;
    }

    /** Base segments of the same tower turn together. */
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo,
                                     BlockPos diff, boolean connectedViaAxes, boolean connectedViaCogs) {
        // A ratio of 1 means same speed, same direction; 0 means no connection.
        if (target instanceof TowerBlockEntity t && TowerBlock.isBase(stateFrom) && TowerBlock.isBase(stateTo)
                && getController().equals(t.getController()))
            return 1;
        return 0;
    }

    // ---------- loads → the stress network ----------

    /**
     * Gas drawn per second — scales with the layers and the speed relative to the
     * configured reference rpm. See {@link FwConfig#TOWER_GAS_PER_LAYER}.
     */
    public int gasRate() {
        // For example, 3 layers × 10 per layer × 64 rpm / 32 reference rpm gives 60 a second. The
        // direction of spin does not matter.
        return Math.round(layers() * FwConfig.get(FwConfig.TOWER_GAS_PER_LAYER)
                * Math.abs(getTheoreticalSpeed()) / FwConfig.get(FwConfig.TOWER_REFERENCE_RPM));
    }

    /** The tower's total stress draw at the current speed, independent of the recipe. */
    public float targetStress() {
        // This scales with layers and |rpm| only, so the draw is the same whichever recipe runs.
        return (float) (layers() * FwConfig.get(FwConfig.TOWER_STRESS_PER_RPM) * Energy.stressScale()
                * Math.abs(getTheoreticalSpeed()));
    }

    /** Only a running controller draws stress. */
    @Override
    public float calculateStressApplied() {
        float rpm = Math.abs(getTheoreticalSpeed());
        // Create multiplies the applied impact by |speed|, so targetStress is divided by rpm here.
        // The rpm != 0 test avoids dividing by zero. Only a running controller reports a draw, and
        // the other segments report 0.
        float impact = isController() && running && rpm != 0 ? targetStress() / rpm : 0;
        this.lastStressApplied = impact;
        return impact;
    }

    /** Tell the stress network about a changed draw. */
    private void pushStress() {
        // Only on the server, and only once this is on a stress network.
        if (level != null && !level.isClientSide && hasNetwork())
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        pushStress();
    }

    // ---------- the work ----------

    @Override
    public void tick() {
        super.tick();

        // Moved since the last tick: drop out of the tower so connectivity re-forms.
        if (lastKnownPos == null) lastKnownPos = worldPosition;
        else if (!lastKnownPos.equals(worldPosition)) { removeController(true); lastKnownPos = worldPosition; return; }
        if (updateConnectivity) updateConnectivity();

        // Clients only show particles. All production runs on the server controller.
        if (level.isClientSide) { if (isController() && running && valid) workParticles(); return; }
        if (unsynced && level.getGameTime() % 5 == 0) { unsynced = false; sendData(); }
        if (!isController()) return;

        Stop why = tryStart();
        boolean canRun = why == Stop.NONE;
        // Stress and client sync are pushed only when the running state or the stall reason
        // changes, not every tick. running is set first because calculateStressApplied reads it.
        if (canRun != running || why != stop) { running = canRun; stop = why; pushStress(); sendData(); }
        if (!running) return;
        produce(active);
    }

    /**
     * Can this run this tick — and if so, <b>what does it make</b> (to {@link #active},
     * read by {@link #produce})? Returns the reason for stalling otherwise.
     */
    private Stop tryStart() {
        // Cleared first so that any stall leaves nothing for produce() to run.
        active = null;
        if (!isValid()) return Stop.INVALID;
        if (getSpeed() == 0) return Stop.NO_ROTATION;

        List<Distillation> all = storage.recipes();
        Distillation r = storage.choose(all);
        // No runnable recipe: report what the nearest one is missing.
        if (r == null) {
            Distillation towards = storage.heading(all);
            // The first input of that recipe with no held entry decides the reason. If all are
            // present, the result is NO_RECIPE.
            if (towards != null) for (Distillation.Input in : towards.inputs)
                if (storage.taking(in) == null) return missing(in);
            return Stop.NO_RECIPE;
        }
        // Recorded only once a runnable recipe has been chosen.
        storage.recipeId = r.id;

        // gasRate is per second and a second is 20 ticks.
        double perTick = gasRate() / 20.0;   // gasRate is per second

        // The first input drives the rate; the others scale with the liquid made.
        TowerStorage.Held driver = storage.taking(r.inputs.get(0));
        // Gas is drawn in whole mB, with the fraction carried in credit, so the check asks whether
        // the held gas covers the whole units produce() will take this tick. For example, with
        // perTick 2.5 and credit 0.5 it needs 3 mB. The 1e-9 stops float error from demanding an
        // extra unit when credit + perTick lands on a whole number.
        if (driver.amount < (int) Math.ceil(driver.credit + perTick - 1e-9)) return missing(r.inputs.get(0));

        // Energy recipes are limited by energyLiquid on the per-tick gas and per-tick stress
        // (targetStress / 20). Plain recipes scale the gas by perInput.
        double liquidPerTick = r.energy
                ? energyLiquid(perTick, targetStress() / 20.0)
                : perTick * r.perInput;

        for (int i = 1; i < r.inputs.size(); i++) {
            TowerStorage.Held h = storage.taking(r.inputs.get(i));
            // Secondary inputs need enough for this tick's credit plus their share of the liquid.
            // The liquid comes from the recipe rate, not from the gas actually taken.
            if (h.amount < (int) Math.ceil(h.credit + liquidPerTick * r.inputPerOutput(i))) return missing(r.inputs.get(i));
        }
        // The ice is checked against this tick's estimated liquid, minus the same small float
        // margin. It is consumed in produce() by ice.use.
        if (r.ice && !ice.take(liquidPerTick * r.icePerLiquid() - 1e-9)) return Stop.NO_ICE;

        // Output must be empty or the same product, and have room for what we add.
        if (storage.output > 0 && storage.outputFluid != null && !storage.outputFluid.isSame(r.result))
            return Stop.OUTPUT_FULL;
        // The +1 covers the carried output fraction: outputRemainder below 1 plus liquidPerTick
        // can round down to one mB more than liquidPerTick alone.
        if (capacity() - storage.output < liquidPerTick + 1) return Stop.OUTPUT_FULL;

        active = r;
        return Stop.NONE;
    }

    /** Run {@code r}'s recipe for one tick (drawing the gas, adding the product,
     *  consuming the other inputs and the ice). */
    private void produce(Distillation r) {
        TowerStorage.Held driver = storage.taking(r.inputs.get(0));
        // Per-second gas becomes per-tick credit, and only its whole part is taken. For example,
        // gasRate 50 gives 2.5 a tick, so ticks take 2, 3, 2, 3 mB, which averages out to the full
        // rate.
        driver.credit += gasRate() / 20.0;
        int taken = (int) driver.credit;
        driver.credit -= taken;
        driver.amount -= taken;
        double liquid;
        if (r.energy) {
            // lastStressApplied is impact per rpm, so multiplying by |rpm| gives the total stress,
            // and dividing by 20 gives one tick's share.
            double stressEnergy = lastStressApplied * Math.abs(getTheoreticalSpeed()) / 20.0;
            energyIn += stressEnergy;
            // This uses the whole mB actually drawn, not perTick, so the product matches the gas
            // removed this tick.
            liquid = energyLiquid(taken, stressEnergy);
        } else {
            liquid = taken * r.perInput;
        }

        // A different product resets the output's fractional remainder.
        if (storage.outputFluid == null || !storage.outputFluid.isSame(r.result)) {
            // A product change drops the carried fraction so that part of one product never
            // becomes another.
            storage.outputFluid = r.result;
            storage.outputRemainder = 0;
        }
        storage.outputRemainder += liquid;
        // Only whole mB move into the output, and the fraction stays for later ticks.
        int made = (int) storage.outputRemainder;
        storage.output += made;
        storage.outputRemainder -= made;

        // Each secondary input scales by the liquid output, credit-gated.
        for (int i = 1; i < r.inputs.size(); i++) {
            TowerStorage.Held h = storage.taking(r.inputs.get(i));
            if (h == null) continue;
            h.credit += liquid * r.inputPerOutput(i);
            // This never takes more than is held, so amount never goes negative. Unused credit
            // carries to later ticks.
            int used = Math.min((int) h.credit, h.amount);
            h.amount -= used;
            h.credit -= used;
        }
        ice.use(liquid * r.icePerLiquid());
        setChanged();
        // Progress reaches clients every 10 game ticks.
        if (level.getGameTime() % 10 == 0) sendData();
    }

    /** The liquid the given gas and stress-energy make, capped at what the gas
     *  consumed could become. See {@link FwConfig#TOWER_GAS_PER_LIQUID}. */
    public static double energyLiquid(double gas, double stressEnergy) {
        // The lesser of the energy-bound yield and the gas-bound yield: gas / TOWER_GAS_PER_LIQUID
        // is the most the consumed gas can become.
        return Math.min(Energy.kLiquid() * (Energy.ofGas(gas) + stressEnergy),
                gas / FwConfig.get(FwConfig.TOWER_GAS_PER_LIQUID));
    }

    private static Stop missing(Distillation.Input in) {
        // Gas is checked before water, and any other fluid counts as NO_INPUT.
        if (in.takes(FwFluids.gas())) return Stop.NO_GAS;
        return in.takes(Fluids.WATER) ? Stop.NO_WATER : Stop.NO_INPUT;
    }

    private void workParticles() {
        RandomSource r = level.random;
        double h = height - 1;
        // A tower with no layer above the base shows nothing. Otherwise there is a one-in-three
        // chance each tick.
        if (h <= 0 || r.nextInt(3) != 0) return;
        // A cloud at a random point on one of the four outer walls, just outside the
        // 2×2 footprint; now and then a snowflake from the top.
        double along = r.nextDouble() * 2;
        // The height runs from the top of the base to the top of the tower.
        double up = 1 + r.nextDouble() * h;
        double x, z;
        switch (r.nextInt(4)) {
            // Positions 0.05 outside each edge of the 2-block footprint keep the clouds off the
            // walls.
            case 0 -> { x = along; z = -0.05; }
            case 1 -> { x = along; z = 2.05; }
            case 2 -> { x = -0.05; z = along; }
            default -> { x = 2.05; z = along; }
        }
        BlockPos p = worldPosition;
        level.addParticle(ParticleTypes.CLOUD, p.getX() + x, p.getY() + up, p.getZ() + z, 0, 0.01, 0);
        if (r.nextInt(4) == 0)
            level.addParticle(ParticleTypes.SNOWFLAKE, p.getX() + r.nextDouble() * 2,
                    p.getY() + height + 0.1, p.getZ() + r.nextDouble() * 2, 0, 0.04, 0);
    }

    // ---------- energy accounts ----------

    @Override
    public double energyIn() { return isController() ? energyIn : 0; }

    @Override
    public double energyOut() { return 0; }   // consumer only

    @Override
    public double energyStock() {
        if (!isController()) return 0;
        // Held gas and the liquid product, including its carried fraction, both count as stored
        // energy.
        double stock = Energy.ofGas(storage.amountOf(FwFluids.gas()));
        // A liquid product counts as stock too.
        if (storage.outputFluid != null && FwFluids.isLiquid(new FluidStack(storage.outputFluid, 1)))
            stock += Energy.ofLiquid(storage.output + storage.outputRemainder);
        return stock;
    }

    /* ---------- readouts (from the controller) ---------- */

    public boolean isRunning() { TowerBlockEntity c = getControllerBE(); return c != null && c.running; }
    public Stop stopReason() { TowerBlockEntity c = getControllerBE(); return c == null ? Stop.INVALID : c.stop; }

    public int gas() { return getControllerBE().storage.amountOf(FwFluids.gas()); }

    public int water() {
        return getControllerBE().storage.amountOf(Fluids.WATER);
    }

    public int frosium() {
        TowerStorage s = getControllerBE().storage;
        // Only a frosium output counts.
        return s.outputFluid != null && s.outputFluid.isSame(FwFluids.frosium()) ? s.output : 0;
    }

    /** Every held input with a nonzero amount. */
    public List<Content> contents() {
        List<Content> list = new ArrayList<>();
        for (TowerStorage.Held h : getControllerBE().storage.inputs)
            if (h.amount > 0) list.add(new Content(h.fluid, h.amount));
        return list;
    }

    /** The held product, or null if the output is empty. */
    @Nullable
    public Content product() {
        TowerStorage s = getControllerBE().storage;
        return s.outputFluid != null && s.output > 0 ? new Content(s.outputFluid, s.output) : null;
    }

    /** The recipe currently being distilled, if any. */
    @Nullable
    public Distillation recipe() {
        TowerStorage s = getControllerBE().storage;
        return s.current(s.recipes());
    }

    /** Output the current recipe makes per second at the current speed — from the
     *  gas alone for plain recipes, from gas and stress-energy otherwise. */
    public double liquidRate() {
        Distillation r = recipe();
        // This takes per-second gas and stress, where tryStart uses per-tick values. It also
        // applies when no recipe is current.
        if (r == null || r.energy) return energyLiquid(gasRate(), targetStress());
        return gasRate() * r.perInput;
    }

    /** The tower's goggle lines; false when there is no controller. */
    public boolean addToGoggleTooltip(List<Component> tooltip,
                                      boolean isPlayerSneaking) {
        TowerBlockEntity c = getControllerBE();
        if (c == null) return false;
        TowerGoggles.add(c, tooltip);
        return true;
    }

    /** Grow the controller's render box across the whole tower. */
    @Override
    protected AABB createRenderBoundingBox() {
        // The box expands from the minimum corner so the whole tower renders from the controller.
        return isController()
            ? super.createRenderBoundingBox().expandTowards(width - 1, height - 1, width - 1)
            : super.createRenderBoundingBox();
    }

    /** Testing shortcut: raise the controller's product stock to full. */
    public void fillOutputForTest() {
        // This fills to capacity, which is 0 for an invalid tower.
        setLiquidForTest(getControllerBE().capacity());
    }

    /** Testing shortcut: set the controller's frosium output to exactly {@code amount} mB. */
    public void setLiquidForTest(int amount) {
        TowerBlockEntity c = getControllerBE();
        c.storage.outputFluid = FwFluids.frosium();
        c.storage.output = amount;
        c.setChanged();
    }

    /** Testing shortcut: stock the ice with blue ice. */
    public void stockIceForRig() {
        ice.fillWithBlueIce();
        setChanged();
    }

    // ---------- NBT ----------

    @Override
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        // This keeps a pending re-form across save and load.
        if (updateConnectivity) tag.putBoolean("Uninitialized", true);
        if (lastKnownPos != null) tag.put("LastKnownPos", NbtUtils.writeBlockPos(lastKnownPos));
        // A plain segment saves only its pointer, and all shared state is written by the
        // controller.
        if (!isController()) tag.put("Controller", NbtUtils.writeBlockPos(controller));
        if (isController()) {
            tag.putInt("Size", width);
            tag.putInt("Height", height);
            tag.putBoolean("Valid", valid);
            storage.write(tag);
            ice.write(tag, registries);
            tag.putDouble("EnergyIn", energyIn);
            tag.putBoolean("Running", running);
            tag.putString("Stop", stop.name());
        }
    }

    @Override
    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        // The previous controller and size are kept so a change can be spotted after reading.
        BlockPos before = controller;
        int widthBefore = width, heightBefore = height;

        updateConnectivity = tag.contains("Uninitialized");
        lastKnownPos = tag.contains("LastKnownPos") ? Mc.readBlockPos(tag, "LastKnownPos") : null;
        controller = tag.contains("Controller") ? Mc.readBlockPos(tag, "Controller") : null;

        if (isController()) {
            // The size is at least 1, so a missing tag reads as a lone segment rather than 0.
            width = Math.max(1, tag.getInt("Size"));
            height = Math.max(1, tag.getInt("Height"));
            valid = tag.getBoolean("Valid");
            storage.read(tag);
            ice.read(tag, registries);
            energyIn = tag.getDouble("EnergyIn");
            running = tag.getBoolean("Running");
            // A missing tag reads as an empty string, which valueOf also rejects.
            try { stop = Stop.valueOf(tag.getString("Stop")); }
            catch (IllegalArgumentException ignored) { stop = Stop.INVALID; } // unknown or missing name
        }

        // The controller or size changed on the client: re-render and refresh the render box.
        if (clientPacket && hasLevel()
                && (!Objects.equals(before, controller)
                    || widthBefore != width || heightBefore != height)) {
            // This redraws the block and refits the render box on the client.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_KNOWN_SHAPE);
            invalidateRenderBoundingBox();
        }
    }
}
