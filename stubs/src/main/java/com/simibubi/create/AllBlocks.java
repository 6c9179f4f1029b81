// Stand-in for Create's AllBlocks (only what Lorvevia calls).
package com.simibubi.create;

import com.simibubi.create.content.decoration.encasing.CasingBlock;
import com.simibubi.create.content.decoration.encasing.EncasableBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltModel;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlock;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlock;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.logistics.depot.DepotBlock;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockItem;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Create blocks the stand-in offers: kinetic parts, gauges, pump, pipes, tanks, basin, depot, belt, millstone,
 * crushing wheels, press, display link, casings, ores.
 */
public final class AllBlocks {
    private AllBlocks() {}

    public static final BlockEntry<Shaft> SHAFT = Create.REGISTRATE.block("shaft", Shaft::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Cogwheel> COGWHEEL = Create.REGISTRATE.block("cogwheel", p -> new Cogwheel(p, false))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Cogwheel> LARGE_COGWHEEL = Create.REGISTRATE
            .block("large_cogwheel", p -> new Cogwheel(p, true))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Gearbox> GEARBOX = Create.REGISTRATE.block("gearbox", Gearbox::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<CreativeMotor> CREATIVE_MOTOR = Create.REGISTRATE
            .block("creative_motor", CreativeMotor::new)
            .initialProperties(SharedProperties::stone).onRegister(capacity(16384))
            .simpleItem().register();
    public static final BlockEntry<AxisKinetic> STRESSOMETER = Create.REGISTRATE
            .block("stressometer", p -> new AxisKinetic(p, () -> AllBlockEntityTypes.STRESSOMETER.get()))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<AxisKinetic> SPEEDOMETER = Create.REGISTRATE
            .block("speedometer", p -> new AxisKinetic(p, () -> AllBlockEntityTypes.SPEEDOMETER.get()))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    /**
     * Create's saw is a SawBlock with its own SawBlockEntity that cuts; this stub gives it only
     * the plain kinetic block entity, so it turns and carries stress but processes nothing.
     */
    public static final BlockEntry<AxisKinetic> MECHANICAL_SAW = Create.REGISTRATE
            .block("mechanical_saw", p -> new AxisKinetic(p, AllBlocks::kinetic))
            .initialProperties(SharedProperties::stone).onRegister(impact(4))
            .simpleItem().register();
    /**
     * Create's mixer is a MechanicalMixerBlock whose block entity runs mixing recipes in the basin
     * below; this stub gives it only the plain kinetic block entity, so it turns but never mixes.
     */
    public static final BlockEntry<VerticalCog> MECHANICAL_MIXER = Create.REGISTRATE
            .block("mechanical_mixer", p -> new VerticalCog(p, Direction.UP, AllBlocks::kinetic))
            .initialProperties(SharedProperties::stone).onRegister(impact(4))
            .simpleItem().register();
    public static final BlockEntry<MillstoneBlock> MILLSTONE = Create.REGISTRATE
            .block("millstone", MillstoneBlock::new)
            .initialProperties(SharedProperties::stone).onRegister(impact(4))
            .simpleItem().register();
    public static final BlockEntry<MechanicalPump> MECHANICAL_PUMP = Create.REGISTRATE
            .block("mechanical_pump", MechanicalPump::new)
            .initialProperties(SharedProperties::copperMetal).onRegister(impact(4))
            .simpleItem().register();
    public static final BlockEntry<FluidPipe> FLUID_PIPE = Create.REGISTRATE.block("fluid_pipe", FluidPipe::new)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<FluidTankBlock> FLUID_TANK = Create.REGISTRATE
            .block("fluid_tank", FluidTankBlock::regular)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<FluidTankBlock> CREATIVE_FLUID_TANK = Create.REGISTRATE
            .block("creative_fluid_tank", FluidTankBlock::creative)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<Basin> BASIN = Create.REGISTRATE.block("basin", Basin::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<DepotBlock> DEPOT = Create.REGISTRATE.block("depot", DepotBlock::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<CrushingWheelBlock> CRUSHING_WHEEL = Create.REGISTRATE
            .block("crushing_wheel", CrushingWheelBlock::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    /**
     * Unlike Create, which gives the press a stress impact, no impact is registered for it here.
     */
    public static final BlockEntry<MechanicalPress> MECHANICAL_PRESS = Create.REGISTRATE
            .block("mechanical_press", MechanicalPress::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    /** Bearings (their blocks and block entities, no machinery) and the crushing-wheel controller the wheels form. */
    public static final BlockEntry<Bearing> MECHANICAL_BEARING = Create.REGISTRATE
            .block("mechanical_bearing", p -> new Bearing(p, () -> AllBlockEntityTypes.MECHANICAL_BEARING.get()))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Bearing> CLOCKWORK_BEARING = Create.REGISTRATE
            .block("clockwork_bearing", p -> new Bearing(p, () -> AllBlockEntityTypes.CLOCKWORK_BEARING.get()))
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<CrushingWheelControllerBlock> CRUSHING_WHEEL_CONTROLLER = Create.REGISTRATE
            .block("crushing_wheel_controller", CrushingWheelControllerBlock::new)
            .initialProperties(SharedProperties::stone).register();
    public static final BlockEntry<BeltBlock> BELT = Create.REGISTRATE.block("belt", BeltBlock::new)
            .initialProperties(SharedProperties::stone)
            .onRegister(CreateRegistrate.blockModel(() -> BeltModel::new)).register();
    public static final BlockEntry<DisplayLinkBlock> DISPLAY_LINK = Create.REGISTRATE
            .block("display_link", DisplayLinkBlock::new)
            .initialProperties(SharedProperties::stone).item(DisplayLinkBlockItem::new).build().register();
    public static final BlockEntry<CasingBlock> ANDESITE_CASING = Create.REGISTRATE
            .block("andesite_casing", CasingBlock::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<CasingBlock> BRASS_CASING = Create.REGISTRATE.block("brass_casing", CasingBlock::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Block> ZINC_ORE = Create.REGISTRATE.block("zinc_ore", Block::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();
    public static final BlockEntry<Block> DEEPSLATE_ZINC_ORE = Create.REGISTRATE.block("deepslate_zinc_ore", Block::new)
            .initialProperties(SharedProperties::stone).simpleItem().register();

    /** Loads the class, which hands every block to the registrate. */
    public static void register() {}

    /** A mechanical or clockwork bearing: turns around its facing, its shaft at the back. */
    public static class Bearing extends DirectionalKineticBlock implements IBE<KineticBlockEntity> {
        private final Supplier<BlockEntityType<? extends KineticBlockEntity>> type;

        public Bearing(Properties properties, Supplier<BlockEntityType<? extends KineticBlockEntity>> type) {
            super(properties);
            this.type = type;
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face == state.getValue(FACING).getOpposite();
        }

        @Override
        public Class<KineticBlockEntity> getBlockEntityClass() {
            return KineticBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
            return type.get();
        }
    }

    /** Stress per rpm the block puts on its network. */
    private static NonNullConsumer<Block> impact(double impact) {
        // The value is fixed at registration in this stub, while Create routes the same defaults
        // through its stress config, where they can be changed.
        return block -> BlockStressValues.setImpact(block, impact);
    }

    /** Capacity per rpm a source block gives its network. */
    private static NonNullConsumer<Block> capacity(double capacity) {
        return block -> BlockStressValues.setCapacity(block, capacity);
    }

    /** The one plain kinetic block entity type (given lazily: the types are registered after the blocks). */
    private static BlockEntityType<KineticBlockEntity> kinetic() {
        return AllBlockEntityTypes.KINETIC.get();
    }

    /** A block with the plain kinetic block entity type. */
    public interface KineticIBE extends IBE<KineticBlockEntity> {
        @Override
        default Class<KineticBlockEntity> getBlockEntityClass() {
            return KineticBlockEntity.class;
        }

        @Override
        default BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
            return kinetic();
        }
    }

    /** A shaft: turns along its axis; a casing's encased variant can replace it. */
    public static class Shaft extends RotatedPillarKineticBlock implements KineticIBE, EncasableBlock {
        public Shaft(Properties properties) {
            super(properties);
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face.getAxis() == state.getValue(AXIS);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hit) {
            return tryEncase(state, level, pos, stack, player, hand, hit);
        }
    }

    /** A small or large cogwheel on a shaft along its axis. */
    public static class Cogwheel extends RotatedPillarKineticBlock implements ICogWheel, KineticIBE {
        private final boolean large;

        public Cogwheel(Properties properties, boolean large) {
            super(properties);
            this.large = large;
        }

        @Override
        public boolean isLargeCog() {
            return large;
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face.getAxis() == state.getValue(AXIS);
        }
    }

    /** A gearbox: shafts on the four faces across its axis. */
    public static class Gearbox extends RotatedPillarKineticBlock implements KineticIBE {
        public Gearbox(Properties properties) {
            super(properties);
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face.getAxis() != state.getValue(AXIS);
        }
    }

    /** The creative motor: its shaft comes out of its facing. */
    public static class CreativeMotor extends DirectionalKineticBlock implements IBE<CreativeMotorBlockEntity> {
        public CreativeMotor(Properties properties) {
            super(properties);
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face == state.getValue(FACING);
        }

        @Override
        public Class<CreativeMotorBlockEntity> getBlockEntityClass() {
            return CreativeMotorBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends CreativeMotorBlockEntity> getBlockEntityType() {
            return AllBlockEntityTypes.CREATIVE_MOTOR.get();
        }
    }

    /** The mechanical press: works what lies below it, or the basin two blocks down. */
    public static class MechanicalPress extends MechanicalPressBlock {
        public MechanicalPress(Properties properties) {
            super(properties);
        }

        @Override
        public Class<MechanicalPressBlockEntity> getBlockEntityClass() {
            return MechanicalPressBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends MechanicalPressBlockEntity> getBlockEntityType() {
            return AllBlockEntityTypes.MECHANICAL_PRESS.get();
        }
    }

    /** The saw, stressometer and speedometer: turn across their facing, each with its block entity type. */
    public static class AxisKinetic extends DirectionalAxisKineticBlock implements IBE<KineticBlockEntity> {
        private final Supplier<BlockEntityType<? extends KineticBlockEntity>> type;

        public AxisKinetic(Properties properties, Supplier<BlockEntityType<? extends KineticBlockEntity>> type) {
            super(properties);
            this.type = type;
        }

        @Override
        public Class<KineticBlockEntity> getBlockEntityClass() {
            return KineticBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
            return type.get();
        }
    }

    /** The mixer (shaft on top) and the millstone (shaft below): small cogs turning around the vertical axis. */
    public static class VerticalCog extends KineticBlock implements ICogWheel, KineticIBE {
        private final Direction shaft;
        private final Supplier<BlockEntityType<? extends KineticBlockEntity>> type;

        public VerticalCog(Properties properties, Direction shaft, Supplier<BlockEntityType<? extends KineticBlockEntity>> type) {
            super(properties);
            this.shaft = shaft;
            this.type = type;
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return Direction.Axis.Y;
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face == shaft;
        }

        @Override
        public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
            return type.get();
        }
    }

    public static class MechanicalPump extends PumpBlock {
        public MechanicalPump(Properties properties) {
            super(properties);
        }

        @Override
        public Class<PumpBlockEntity> getBlockEntityClass() {
            return PumpBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends PumpBlockEntity> getBlockEntityType() {
            return AllBlockEntityTypes.MECHANICAL_PUMP.get();
        }
    }

    /** The fluid pipe; a casing's encased variant can replace it. */
    public static class FluidPipe extends FluidPipeBlock implements EncasableBlock {
        public FluidPipe(Properties properties) {
            super(properties);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hit) {
            return tryEncase(state, level, pos, stack, player, hand, hit);
        }
    }

    /** The basin: items that fall into it go in; an empty hand takes out what it holds. */
    public static class Basin extends Block implements IBE<BasinBlockEntity> {
        public Basin(Properties properties) {
            super(properties);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hit) {
            // Create's basin also fills or empties fluid containers held against it; this stub
            // passes any held item on and acts only for an empty hand.
            if (!stack.isEmpty() || !(level.getBlockEntity(pos) instanceof BasinBlockEntity basin))
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            if (!level.isClientSide && !MillstoneBlock.giveAll(basin.getOutputInventory(), player))
                MillstoneBlock.giveAll(basin.getInputInventory(), player);
            basin.sendData();
            return ItemInteractionResult.SUCCESS;
        }

        @Override
        public void updateEntityAfterFallOn(BlockGetter world, Entity entity) {
            if (!(entity instanceof ItemEntity item) || !entity.isAlive() || entity.level().isClientSide) return;
            BlockPos at = entity.blockPosition();
            if (!(world.getBlockEntity(at) instanceof BasinBlockEntity)) at = at.below();
            if (!(world.getBlockEntity(at) instanceof BasinBlockEntity basin)) return;
            ItemStack rest = item.getItem();
            for (int slot = 0; slot < basin.getInputInventory().getSlots() && !rest.isEmpty(); slot++)
                rest = basin.getInputInventory().insertItem(slot, rest, false);
            if (rest.isEmpty()) item.discard();
            else item.setItem(rest);
            basin.sendData();
        }

        @Override
        public Class<BasinBlockEntity> getBlockEntityClass() {
            return BasinBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends BasinBlockEntity> getBlockEntityType() {
            return AllBlockEntityTypes.BASIN.get();
        }
    }
}
