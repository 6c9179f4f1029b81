package com.lorvevia.content.infuser;

import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.Loader;
import com.lorvevia.platform.PressBase;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwRecipeTypes;
import com.lorvevia.registry.FwSounds;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.foundation.advancement.CreateAdvancement;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.fluid.CombinedTankWrapper;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The Cryo Infuser block entity. A press that infuses items with gas and
 * Frosium according to {@link InfusingRecipe}s.
 * The base {@link PressBase} already covers the press behaviours.
 */
public class CryoInfuserBlockEntity extends PressBase {

    /** Why the Cryo Infuser isn't currently infusing. */
    public enum State {
        /**
         * Declaration order is not the priority. tick() checks rotation, then running, then gas,
         * then Frosium, and falls back to NO_ITEM.
         */
        RUNNING, NO_ROTATION, NO_GAS, NO_FROSIUM, NO_ITEM
    }

    /** Arm offset while resting. */
    public static final float ARM_REST = 0.375f;

    /**
     * The two tanks are filled exclusively: each accepts fluid only while the other is empty, so
     * fills never leave both holding fluid at once.
     */
    private final FluidTank tank = new FluidTank(1000, FwFluids::isGas) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            return super.isFluidValid(stack) && frosiumTank.isEmpty();
        }

        @Override
        protected void onContentsChanged() {
            setChanged();
            if (level != null && !level.isClientSide)
                sendData();
            // Only the gas tank wakes the basin checker, because basin freezing recipes depend on
            // gas alone.
            if (level != null && !level.isClientSide && basinChecker != null)
                basinChecker.scheduleUpdate();
        }
    };

    private final FluidTank frosiumTank = new FluidTank(1000, FwFluids::isLiquid) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            return super.isFluidValid(stack) && tank.isEmpty();
        }

        @Override
        protected void onContentsChanged() {
            setChanged();
            if (level != null && !level.isClientSide)
                sendData();
        }
    };

    /**
     * Exposes both tanks as one handler, gas first, to pipes on the inlet faces.
     */
    private final IFluidHandler fluids = new CombinedTankWrapper(tank, frosiumTank);

    /** Serverside: game time of the last time we lacked enough gas. **/
    private long gasMissingAt = -100;

    /** Serverside: game time of the last time we lacked Frosium to infuse. **/
    private long frosiumMissingAt = -100;

    /**
     * The state the player needs to fix. This one syncs to the client so the
     * goggles can show it.
     */
    private State state = State.NO_ITEM;

    public CryoInfuserBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // Swaps the stock pressing behaviour for Infusing. This must run after super, which
        // creates the one being removed.
        behaviours.remove(pressingBehaviour);
        pressingBehaviour = new Infusing(this);
        behaviours.add(pressingBehaviour);
    }

    /**
     * A {@link PressingBehaviour} with one addition: when the arm reaches the
     * strike point it holds there for the configured dwell ticks, playing the
     * infuse sound and spawning tip particles, before the strike is applied.
     * While dwelling, {@link PressingBehaviour#runningTicks} is kept just below
     * the strike point.
     */

    static class Infusing extends PressingBehaviour {

        private final CryoInfuserBlockEntity infuser;
        private int dwell;

        Infusing(CryoInfuserBlockEntity be) {
            super(be);
            this.infuser = be;
        }

        boolean dwelling() {
            // 119 is one tick before the strike at 120, where tick() pins the counter while
            // dwelling.
            return running && dwell > 0 && runningTicks == 119;
        }

        /** Arm extension fraction, held fully down around the strike point. */
        float armDown(float partialTicks) {
            int r = Math.abs(runningTicks);
            // The arm is held fully extended while the counter is between 119 and 160, so it stays
            // down through the dwell and just after the strike.
            if (running && r >= 119 && r <= 160)
                return 1f;
            return getRenderedHeadOffset(partialTicks);
        }

        @Override
        public void tick() {
            int half = 120;
            Level level = getWorld();
            // Intercepts the tick whose step would cross the strike, for as long as the dwell
            // count is below the configured ticks. A setting of 0 disables dwelling.
            if (running && runningTicks < half && runningTicks + getRunningTickSpeed() >= half
                    && dwell < FwConfig.get(FwConfig.INFUSER_DWELL_TICKS)) {

                int dwellTicks = FwConfig.get(FwConfig.INFUSER_DWELL_TICKS);
                // Server sound every max(1, dwellTicks / 3) ticks, skipping the last 5. For
                // example, 30 dwell ticks play it at dwell 0, 10 and 20.
                if (!level.isClientSide && dwell % Math.max(1, dwellTicks / 3) == 0
                        && dwell < dwellTicks - 5)
                    level.playSound(null, getPos().below(), FwSounds.INFUSE.get(), SoundSource.BLOCKS, 1f,
                            0.95f + level.random.nextFloat() * 0.1f);
                if (level.isClientSide)
                    infuser.tipParticles();
                dwell++;
                // Pinning both counters keeps the interpolated arm still and skips the base tick,
                // so no strike happens mid-dwell.
                runningTicks = half - 1;
                prevRunningTicks = runningTicks;
                return;
            }
            // Resetting once stopped or past the strike lets the next cycle dwell again.
            if (!running || runningTicks >= half)
                dwell = 0;

            // When the counter sits exactly on the strike, the server applies it here, syncs, and
            // steps past 120 without running the base tick.
            if (running && runningTicks == half && !level.isClientSide && getRunningTickSpeed() != 0) {
                if (inWorld())
                    applyInWorld();
                if (onBasin())
                    applyOnBasin();
                infuser.sendData();
                prevRunningTicks = runningTicks;
                runningTicks += getRunningTickSpeed();
                return;
            }
            super.tick();
        }
    }

    /**
     * The visual offset of the arm this tick. Differs from the base pressing
     * behaviour only around the strike, where the arm is held fully down.
     * Ranges from rest (0.375) to the current mode's head offset.
     */
    public float armOffset(float partialTicks) {
        // With no mode the stroke is 0, and max(0, 0 - 0.375) leaves the arm at rest.
        float stroke = pressingBehaviour.mode == null ? 0 : pressingBehaviour.mode.headOffset;
        float down = pressingBehaviour instanceof Infusing s ? s.armDown(partialTicks)
                : pressingBehaviour.getRenderedHeadOffset(partialTicks);

        // Worked example: a head offset of 1.0 with down at 0.5 gives 0.375 + 0.5 * 0.625 =
        // 0.6875.
        return ARM_REST + down * Math.max(0f, stroke - ARM_REST);
    }

    /**
     * Frost + cloud drift from the arm's tip while infusing.
     */
    void tipParticles() {
        RandomSource r = level.random;
        double tipY = worldPosition.getY() - armOffset(0f) + 0.05;
        // Two particles per call on a ring of radius 0.33 around the block centre, each drifting
        // outward at 0.06 per tick.
        for (int i = 0; i < 2; i++) {

            double angle = r.nextDouble() * Math.PI * 2;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            level.addParticle(r.nextBoolean() ? ParticleTypes.CLOUD : ParticleTypes.SNOWFLAKE,
                    worldPosition.getX() + 0.5 + dx * 0.33, tipY,
                    worldPosition.getZ() + 0.5 + dz * 0.33,
                    dx * 0.06, 0.005, dz * 0.06);
        }
    }

    /**
     * Find the {@link InfusingRecipe} matching the given stack.
     */
    @Nullable
    public InfusingRecipe recipeFor(ItemStack stack) {

        // Returns null without a level or for an empty stack.
        if (level == null || stack.isEmpty())
            return null;
        return Loader.recipeFor(level, FwRecipeTypes.INFUSING.<SingleRecipeInput, InfusingRecipe>getType(), stack).orElse(null);
    }

    // Fluid costs of a job and how it turns the input into the output
    private record Job(int gas, int liquid, UnaryOperator<ItemStack> make) {}

    @Nullable
    private Job jobFor(ItemStack stack) {

        // An infusing recipe always takes precedence. Food preserving is tried only when the hooks
        // are installed.
        InfusingRecipe recipe = recipeFor(stack);
        if (recipe != null)
            return new Job(recipe.gasAmount(), recipe.frosiumAmount(), input -> infused(recipe, input));
        if (level == null || stack.isEmpty() || !FoodPreserving.available())
            return null;
        FoodPreservingRecipe preserving = preservingFor(stack);

        return preserving == null ? null
                : new Job(preserving.gasAmount(), preserving.liquidAmount(),
                input -> FoodPreserving.preserve(input, preserving.level()));
    }

    /** Best food-preserving recipe this input can take, or a fallback matching recipe. */
    @Nullable
    private FoodPreservingRecipe preservingFor(ItemStack stack) {

        List<FoodPreservingRecipe> all = Loader.recipesFor(level, FwRecipeTypes.FOOD_PRESERVING.getType(), stack);
        FoodPreservingRecipe best = null;
        // Picks the highest preservation level whose fluid cost the tanks can currently pay.
        for (FoodPreservingRecipe recipe : all)
            if (recipe.canUse(tank.getFluid(), frosiumTank.getFluid())
                    && (best == null || recipe.level() > best.level()))
                best = recipe;
        if (best != null)
            return best;
        // Otherwise it picks a recipe whose fluid kind is present, then falls back to the first
        // match. Then enoughFluids flags the fluid that is short.
        for (FoodPreservingRecipe recipe : all)
            if (recipe.gasAmount() > 0 ? !tank.isEmpty() : !frosiumTank.isEmpty())
                return recipe;
        return all.isEmpty() ? null : all.get(0);
    }

    /** Whether both fluids the job costs are available. Failing either surfaces the matching goggles state. */
    private boolean enoughFluids(Job job) {

        // Both checks run before returning, so a job short on both fluids marks both timestamps.
        boolean gas = tank.getFluidAmount() >= job.gas();
        boolean frosium = frosiumTank.getFluidAmount() >= job.liquid();
        if (level != null && !gas)
            gasMissingAt = level.getGameTime();
        if (level != null && !frosium)
            frosiumMissingAt = level.getGameTime();

        return gas && frosium;
    }

    /** Consume the job's gas + liquid and yield the results per its recipe. */
    private ItemStack infuse(Job job, ItemStack input) {

        // Only positive costs are drained. The input stack is not shrunk here, so callers handle
        // counts.
        if (job.gas() > 0)
            tank.drain(job.gas(), IFluidHandler.FluidAction.EXECUTE);
        if (job.liquid() > 0)
            frosiumTank.drain(job.liquid(), IFluidHandler.FluidAction.EXECUTE);

        return job.make().apply(input);
    }

    /** Roll an infusing recipe's output, or apply the recipe's mark ({@link ChilledMark}). */
    private ItemStack infused(InfusingRecipe recipe, ItemStack input) {

        if (recipe.marks()) {

            // Marking recipes return a single input marked as chilled
            return ChilledMark.mark(input.copyWithCount(1));
        }

        // Roll the usual output.
        List<ItemStack> results = Loader.rollResults(recipe, level.random);
        // Only the first rolled result is kept. No result yields EMPTY.
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0);
    }

    @Override
    public boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate) {
        Job job = jobFor(input.stack);
        if (job == null || !enoughFluids(job))
            return false;
        // A simulated call stops before any fluid is drained.
        if (simulate)
            return true;
        ItemStack result = infuse(job, input.stack);
        if (outputList != null && !result.isEmpty())
            outputList.add(result);
        return true;
    }

    // Processes one item of an item entity under the arm
    @Override
    public boolean tryProcessInWorld(ItemEntity entity, boolean simulate) {
        ItemStack item = entity.getItem();
        Job job = jobFor(item);
        if (job == null || !enoughFluids(job))
            return false;
        if (simulate)
            return true;
        ItemStack result = infuse(job, item);
        // A single item is replaced in place. For a larger stack, one item is taken off a copy and
        // the result spawns as a new entity at the same position.
        if (item.getCount() == 1) {
            entity.setItem(result);
        } else {
            ItemStack rest = item.copy();
            rest.shrink(1);
            entity.setItem(rest);
            level.addFreshEntity(new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), result));
        }
        return true;
    }

    // Recipe cache key for the freezing recipes
    private static final Object FREEZING_RECIPES_KEY = new Object();

    private static int iceGas() {
        return FwConfig.get(FwConfig.INFUSER_ICE_GAS);
    }

    /** Whether the tank holds enough gas for a freezing recipe. */
    private boolean enoughIceGas() {
        if (tank.getFluidAmount() >= iceGas())
            return true;
        if (level != null)
            gasMissingAt = level.getGameTime();
        return false;
    }

    @Override
    @Nullable
    protected Boolean fwRecipeType(RecipeType<?> type) {
        // Only freezing recipes are taken by the basin path.
        return type == FwRecipeTypes.FREEZING.getType();
    }

    protected Object getRecipeCacheKey() {
        return FREEZING_RECIPES_KEY;
    }

    @Override
    public void startProcessingBasin() {
        if (!enoughIceGas())
            return;
        super.startProcessingBasin();
    }

    @Override
    public boolean tryProcessInBasin(boolean simulate) {
        if (currentRecipe == null || !enoughIceGas() || !matchBasinRecipe(currentRecipe))
            return false;
        if (simulate)
            return true;
        applyBasinRecipe();
        // Gas is drained after the recipe is applied, and never on a simulated call.
        tank.drain(iceGas(), IFluidHandler.FluidAction.EXECUTE);
        return true;
    }

    @Override
    protected Optional<CreateAdvancement> getProcessedRecipeTrigger() {
        return Optional.empty();
    }

    @Override
    public boolean canProcessInBulk() {
        // Bulk processing is off. The in-world path handles one item per strike.
        return false;
    }

    @Override
    public void onPressingCompleted() {
        // Base completion runs only for basin strikes.
        if (pressingBehaviour.onBasin())
            super.onPressingCompleted();
    }

    @Override
    public float calculateStressApplied() {
        float impact = (float) (FwConfig.get(FwConfig.INFUSER_STRESS_IMPACT) * Energy.stressScale());
        // The computed impact is cached in lastStressApplied as well as returned.
        this.lastStressApplied = impact;
        return impact;
    }

    @Override
    @Nullable
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        // A null side gets both tanks. For example, facing north gives clockwise east, so the east
        // and west faces are inlets.
        return side == null || isInletFace(side) ? fluids : null;
    }

    // Inlet faces lie on the axis clockwise of the horizontal facing
    public boolean isInletFace(Direction side) {

        return side.getAxis() == getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING)
                .getClockWise().getAxis();
    }

    public FluidTank frosiumTank() {
        return frosiumTank;
    }

    public FluidTank tank() {
        return tank;
    }

    @Override
    public void tick() {

        // Tank capacities follow the config
        this.tank.setCapacity(FwConfig.get(FwConfig.INFUSER_TANK_CAPACITY));
        // Capacities are reapplied every tick, so config changes take effect without a reload.
        frosiumTank.setCapacity(FwConfig.get(FwConfig.INFUSER_FROSIUM_CAPACITY));
        super.tick();
        if (level.isClientSide)
            return;

        // Every 10 ticks while idle, a matching basin recipe with too little gas marks the gas
        // missing. This keeps NO_GAS showing inside the 40-tick window.
        if (!pressingBehaviour.running && level.getGameTime() % 10 == 0 && currentRecipe != null
                && this.tank.getFluidAmount() < iceGas() && matchBasinRecipe(currentRecipe))
            gasMissingAt = level.getGameTime();
        State now = getSpeed() == 0 ? State.NO_ROTATION
                : pressingBehaviour.running ? State.RUNNING
                : (level.getGameTime() - gasMissingAt) < 40 ? State.NO_GAS
                : (level.getGameTime() - frosiumMissingAt) < 40 ? State.NO_FROSIUM
                : State.NO_ITEM;
        // Syncs only on a change, so steady states add no packets.
        if (now != state) {
            state = now;
            // Sync for the goggles
            sendData();
        }
    }

    public State state() {
        return state;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        new LangBuilder("lorvevia").translate("goggles.infuser").forGoggles(tooltip);
        new LangBuilder("lorvevia").translate("goggles.infuser.tank", tank.getFluidAmount(), tank.getCapacity())
                .style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
        new LangBuilder("lorvevia").translate("goggles.infuser.Frosium", frosiumTank.getFluidAmount(),
                        frosiumTank.getCapacity())
                .style(ChatFormatting.WHITE).forGoggles(tooltip, 1);
        // The key comes from the lower-cased state name, e.g. NO_GAS reads
        // "goggles.infuser.no_gas".
        new LangBuilder("lorvevia").translate("goggles.infuser." + state.name().toLowerCase(Locale.ROOT))
                .style(state == State.RUNNING ? ChatFormatting.GREEN : ChatFormatting.GOLD)
                .forGoggles(tooltip, 1);
        return true;
    }

    @Override
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("Gas", Loader.writeTank(tank, registries, new CompoundTag()));
        tag.put("Frosium", Loader.writeTank(frosiumTank, registries, new CompoundTag()));
        tag.putString("State", state.name());
    }

    @Override
    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {
        Loader.readTank(tank, registries, tag.getCompound("Gas"));
        Loader.readTank(frosiumTank, registries, tag.getCompound("Frosium"));
        try {
            // A missing or unrecognised name falls back to NO_ITEM.
            state = State.valueOf(tag.getString("State"));
        } catch (IllegalArgumentException e) {
            state = State.NO_ITEM;
        }
    }

}
