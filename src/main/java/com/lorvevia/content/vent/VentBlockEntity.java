package com.lorvevia.content.vent;

import com.lorvevia.FwClientConfig;
import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ColdFluid;
import com.lorvevia.content.cold.ColdFluids;
import com.lorvevia.platform.Loader;
import com.lorvevia.platform.Mc;
import com.lorvevia.platform.SmartBase;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomScan;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.Objects;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * A vent. It accepts cold fluid through its back face, buffers it, and consumes it every tick at the rate of the
 * buffered cold fluid. It counts as "on" while it has consumed fuel recently, and as blowing while it is on and its
 * room is closed.
 */
public class VentBlockEntity extends SmartBase {
    /** Internal buffer, filled from outside through {@link #input}; only cold fluids are accepted. */
    protected final FluidTank tank = new FluidTank(250, stack -> ColdFluids.of(level, stack.getFluid()) != null) {
        // Any buffer change, including the per-tick drain and creative refill, marks the block
        // entity dirty so the new contents are saved.
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    /** Fill-only access to {@link #tank}: external drains are refused. */
    private final IFluidHandler input = new InputHandler();
    /** Fractional fuel accrued but not yet drained (mB), so sub-mB/tick rates still drain over time. */
    private float consumptionRemainder;
    /** Last tick this vent actually drained fuel (kept across ticks so we can decide "active" by recency). */
    private long lastConsumedTick = Long.MIN_VALUE / 2;
    /** Creative "infinite gas" supply. */
    private boolean creativeSupply;
    /** Fluid pinned by creative supply; {@code null} = the default gas. */
    private Fluid creativeFluid;
    /**
     * On (consuming fuel) — <i>not</i> the same as cooling a room; see {@link #blowing}. Synced to the client.
     */
    private boolean active;
    /**
     * Whether this vent is on and its room is closed. Synced so the propeller spins on the client.
     */
    private boolean blowing;
    /** Fan propeller spin progress, 0..1. */
    public final LerpedFloat spin = LerpedFloat.linear().startWithValue(0).chase(0, SPIN_EASING, LerpedFloat.Chaser.EXP);
    /** Propeller angle (degrees) accumulated from {@link #spin}; wrapped into {@code [0,360)}. */
    private float angle, prevAngle;
    /** Easing toward the target {@link #spin} value, per tick (higher = snappier). */
    private static final float SPIN_EASING = 1 / 20f;
    /** The cold fluid classified from the last buffered fluid, or {@code null} when none. */
    private @org.jetbrains.annotations.Nullable ColdFluid cold;
    /** Last fluid seen in the buffer, kept while the buffer is empty. */
    private @org.jetbrains.annotations.Nullable Fluid lastFluid;

    /** Whether this vent is currently in the room registry (for teardown when it leaves the level). */
    private boolean registered;
    /** Set once a chunk unload has been seen so {@link #invalidate} knows to park (not remove) this vent. */
    private boolean unloading;

    public VentBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);

    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /** The way this vent faces, read live from the {@link VentBlock#FACING} block-state; {@code UP} if absent. */
    public Direction facing() {
        BlockState st = getBlockState();
        return st.hasProperty(VentBlock.FACING) ? st.getValue(VentBlock.FACING) : Direction.UP;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens only on the server; the flag lets invalidate unregister exactly
        // once.
        if (level instanceof ServerLevel sl) {
            RoomManager.get(sl).ventAdded(worldPosition);
            registered = true;
        }
    }

    /** Remember an unload (vs destroy) so the registry parks rather than drops this vent. */
    @Override
    public void onChunkUnloaded() {
        // Set before delegating so the flag is already in place when invalidate runs for this
        // unload.
        unloading = true;
        super.onChunkUnloaded();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (registered && level instanceof ServerLevel sl) {
            // A chunk unload parks the vent; any other invalidation removes it.
            if (unloading) RoomManager.get(sl).ventUnloaded(worldPosition);
            else RoomManager.get(sl).ventRemoved(worldPosition);
            // Cleared so a second invalidate call makes no further registry calls.
            registered = false;
        }
    }

    /** Sets the displayed state directly, without game logic. */
    public void showInScene(boolean active, boolean blowing) {
        // Only the two display flags change: no sync packet is sent and the room registry is not
        // told.
        this.active = active;
        this.blowing = blowing;
    }

    @Override
    public void tick() {
        super.tick();
        if (level.isClientSide) {
            // Spawn cold mist out of the vent while it is on.
            if (active) spawnMist();
            tickPropeller();
            return;
        }
        // Capacity is re-read from config every server tick, so a config change applies without
        // reloading the vent.
        tank.setCapacity(FwConfig.get(FwConfig.VENT_BUFFER));
        if (creativeSupply) {
            // Tops the buffer up to capacity each tick. Fill adds nothing if the tank holds a
            // different fluid or the validator rejects it. A null pinned fluid means the default
            // gas.
            tank.fill(new FluidStack(creativeFluid != null ? creativeFluid : FwFluids.gas(), tank.getCapacity()),
                IFluidHandler.FluidAction.EXECUTE);
        }
        long now = level.getGameTime();

        // Classify the buffered fluid; clear the accumulator when the cold fluid changes.
        if (!tank.isEmpty()) lastFluid = tank.getFluid().getFluid();
        // lastFluid survives an empty buffer, so the vent keeps its cold fluid and rate while dry
        // instead of flipping to none between refills.
        ColdFluid current = lastFluid == null ? null : ColdFluids.of(level, lastFluid);
        if (!Objects.equals(current, cold)){
            cold = current;
            // Reset so a fraction accrued at the old fluid's rate does not carry into the new one.
            consumptionRemainder = 0;
            sendData();
            RoomManager.get((ServerLevel) level).ventActivityChanged(worldPosition);
        }

        // Fuel is consumed every tick at the cold fluid's rate (mB/s over 20 ticks); whole mB are drained from
        // the buffer and the fraction is carried over. Each drain records the tick for the "on" window below.
        float perTick = cold == null ? 0 : cold.amount() / 20f;
        // Example: a cold fluid of 30 mB/s gives 1.5 mB/tick, so drains alternate 1 mB and 2 mB
        // (remainder 1.5, then 0.5 + 1.5 = 2.0).
        consumptionRemainder += perTick;
        int need = (int) consumptionRemainder;
        if (need > 0) {
            if (tank.getFluidAmount() >= need) {
                tank.drain(need, IFluidHandler.FluidAction.EXECUTE);
                consumptionRemainder -= need;
                lastConsumedTick = now;
            } else {
                // Buffer too low: the debt is capped at max(1, perTick) so a dry spell does not
                // bank a large drain that hits all at once on refill. At 3 mB/tick the cap is 3;
                // at 0.25 mB/tick it is 1.
                consumptionRemainder = Math.min(consumptionRemainder, Math.max(1f, perTick));
            }
        } else if (tank.getFluidAmount() > 0 && perTick > 0) {
            // A sub-mB/tick drain hasn't amassed a whole mB yet — it is still burning, so keep the vent "on".
            lastConsumedTick = now;
        }

        // lastConsumedTick starts at Long.MIN_VALUE / 2 so this subtraction cannot overflow into a
        // negative value that would read as on. The vent stays on for VENT_ACTIVE_TICKS ticks
        // after the last drain.
        boolean nowActive = now - lastConsumedTick <= FwConfig.get(FwConfig.VENT_ACTIVE_TICKS);
        if (nowActive != active) {
            active = nowActive;
            sendData();
            RoomManager.get((ServerLevel) level).ventActivityChanged(worldPosition);
        }
        // "Blowing" is stricter: on AND its room is closed.
        boolean nowBlowing = active && coolsARoom();
        // Blowing is only synced for the propeller; unlike a change to active, it does not notify
        // the room registry.
        if (nowBlowing != blowing) {
            blowing = nowBlowing;
            sendData();
        }
    }

    /** Whether this vent belongs to a room whose scan outcome is closed. */
    private boolean coolsARoom() {
        // The cast holds because tick returns on the client before reaching this call.
        Room room = RoomManager.get((ServerLevel) level).roomOfVent(worldPosition);
        return room != null && room.outcome == RoomScan.Outcome.CLOSED;
    }

    /** Spin the propeller toward {@link #blowing} and advance the angle at the configured revolutions-per-minute. */
    private void tickPropeller() {
        // The easing rate passed here overrides the one given when the field was built.
        spin.chase(blowing ? 1 : 0, SPIN_EASING, LerpedFloat.Chaser.EXP);
        spin.tickChaser();
        // Degrees per client tick: RPM × 360 deg-per-rev ÷ 60 sec-per-min ÷ 20 ticks-per-sec.
        float degPerTick = FwClientConfig.ventPropellerRpm() * 360f / 60f / 20f;
        prevAngle = angle;
        angle += degPerTick * spin.getValue();
        if (angle >= 360f) {
            // prevAngle shifts by the same 360 so the render lerp does not sweep backwards across
            // the wrap.
            angle -= 360f;
            prevAngle -= 360f;
        }
    }

    /** Smoothly-interpolated propeller angle (degrees) for the renderer. */
    public float propellerAngle(float partialTicks) {
        return Mth.lerp(partialTicks, prevAngle, angle);
    }

    /** Whether this vent is on and its room is closed. */
    public boolean isBlowing() {
        return blowing;
    }

    /** Emit an occasional, gently-drifting cold-mist particle from the vent mouth. */
    private void spawnMist() {
        RandomSource rng = level.random;
        if (rng.nextInt(2) != 0) return; // ~half the client ticks
        Direction facing = facing();
        // Offset 0.6 along the facing puts the particle just past the block face. The (1 - |axis|)
        // factors zero the random spread along the facing axis, so mist spreads only across the
        // face, within ±0.35 blocks.
        Vec3 dir = Vec3.atLowerCornerOf(facing.getNormal());
        // Spawn at the vent's mouth, spread across the face.
        Vec3 origin = Vec3.atCenterOf(worldPosition).add(dir.scale(0.6))
            .add((rng.nextFloat() - 0.5f) * 0.7f * (1 - Math.abs(dir.x)),
                 (rng.nextFloat() - 0.5f) * 0.7f * (1 - Math.abs(dir.y)),
                 (rng.nextFloat() - 0.5f) * 0.7f * (1 - Math.abs(dir.z)));
        // Let it drift outward; mostly snow plus the occasional cloud.
        Vec3 vel = dir.scale(0.04 + rng.nextFloat() * 0.03);
        // One particle in three is a cloud; the rest are snowflakes.
        level.addParticle(rng.nextInt(3) == 0 ? ParticleTypes.CLOUD : ParticleTypes.SNOWFLAKE,
            origin.x, origin.y, origin.z, vel.x, vel.y, vel.z);
    }

    /** Diagnostic one-liner. */
    public String debug() {
        return "cold fluid " + (cold == null ? "none" : cold.id() + " " + cold.amount() + " mB/s")
            + " last " + lastConsumedTick + " now " + (level == null ? -1 : level.getGameTime())
            + " remainder " + consumptionRemainder;
    }

    /** Whether this vent is currently consuming fuel (within the configured "on" tolerance of its last drain). */
    public boolean isActive() {
        return active;
    }

    /** The buffered gas. */
    public FluidStack gas() {
        return tank.getFluid();
    }

    /** This vent's buffer capacity (mB). */
    public int bufferCapacity() {
        return tank.getCapacity();
    }

    /** This vent's coverage, from the active cold fluid. */
    public int coverage() {
        return cold == null ? 0 : cold.coverage();
    }

    /**
     * The localized-name key of the fluid this vent holds (or last held), blank when none.
     */
    public String fluidKey() {
        // Falls back to lastFluid while the buffer is empty, matching how tick keeps classifying a
        // dry vent.
        Fluid f = tank.isEmpty() ? lastFluid : tank.getFluid().getFluid();
        return f == null ? "" : f.getFluidType().getDescriptionId();
    }

    /** The cold fluid this vent most recently resolved to (its active gas); may be {@code null}. */
    public @org.jetbrains.annotations.Nullable ColdFluid coldFluid() {
        return cold;
    }

    /** Enable the creative "infinite {@code fluid}" supply (see {@link #creativeSupply}). */
    public void setCreativeSupply(net.minecraft.world.level.material.Fluid fluid) {
        // Passing null pins the default gas, which tick supplies.
        creativeFluid = fluid;
        creativeSupply = true;
        setChanged();
    }

    /** Toggle creative supply without changing the pinned fluid. */
    public void setCreativeSupply(boolean on) {
        creativeSupply = on;
        setChanged();
    }

    public boolean hasCreativeSupply() {
        return creativeSupply;
    }

    /** Exposes the fill-only handler on the back face and to side-less queries; other faces get none. */
    @Override
    public @org.jetbrains.annotations.Nullable IFluidHandler getFluidHandler(@org.jetbrains.annotations.Nullable Direction side) {
        // Only the back face and side-less queries get the handler, so fluid can enter only from
        // behind.
        return side == null || side == facing().getOpposite() ? input : null;
    }

    /** Fill-only handler over {@link #tank} — exposes the stored gas as read-only state. */
    private class InputHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public net.neoforged.neoforge.fluids.FluidStack getFluidInTank(int tank) { return VentBlockEntity.this.tank.getFluid(); }
        @Override public int getTankCapacity(int tank) { return VentBlockEntity.this.tank.getCapacity(); }
        @Override public boolean isFluidValid(int tank, net.neoforged.neoforge.fluids.FluidStack stack) { return VentBlockEntity.this.tank.isFluidValid(stack); }
        @Override public int fill(net.neoforged.neoforge.fluids.FluidStack resource, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) { return VentBlockEntity.this.tank.fill(resource, action); }
        /**
         * Both drain forms refuse, so pipes and tools can fill the vent but never empty it.
         */
        @Override public net.neoforged.neoforge.fluids.FluidStack drain(net.neoforged.neoforge.fluids.FluidStack resource, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) { return net.neoforged.neoforge.fluids.FluidStack.EMPTY; }
        @Override public net.neoforged.neoforge.fluids.FluidStack drain(int maxDrain, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) { return net.neoforged.neoforge.fluids.FluidStack.EMPTY; }
    }

    @Override
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        // Active and blowing are written only into client packets, so a loaded vent starts off.
        // lastConsumedTick is not saved either, so the vent stays off until it drains again.
        tag.put("Gas", Loader.writeTank(tank, registries, new CompoundTag()));
        // Written only when true; a missing key reads back as false.
        if (creativeSupply) tag.putBoolean("CreativeSupply", true);
        if (creativeFluid != null) tag.putString("CreativeFluid",
            net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(creativeFluid).toString());
        // The last fluid seen, kept even while the buffer is empty.
        if (lastFluid != null) tag.putString("LastFluid",
            net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(lastFluid).toString());
        if (clientPacket) {
            tag.putBoolean("Active", active);
            tag.putBoolean("Blowing", blowing);
        }
    }

    @Override
    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        Loader.readTank(tank, registries, tag.getCompound("Gas"));
        creativeSupply = tag.getBoolean("CreativeSupply");
        creativeFluid = tag.contains("CreativeFluid")
            ? net.minecraft.core.registries.BuiltInRegistries.FLUID.get(Mc.parse(tag.getString("CreativeFluid"))) : null;
        lastFluid = tag.contains("LastFluid")
            ? net.minecraft.core.registries.BuiltInRegistries.FLUID.get(Mc.parse(tag.getString("LastFluid"))) : null;
        // Display state is applied only from client packets; the server always recomputes it in
        // tick.
        if (clientPacket) {
            active = tag.getBoolean("Active");
            blowing = tag.getBoolean("Blowing");
        }
    }

}
