// Stand-in for Create's AllBlockEntityTypes (only what Lorvevia calls).
package com.simibubi.create;

import com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.fluids.tank.CreativeFluidTankBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.gauge.SpeedGaugeBlockEntity;
import com.simibubi.create.content.kinetics.gauge.StressGaugeBlockEntity;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

/** The block entity types of the stand-in's Create blocks. */
public final class AllBlockEntityTypes {
    private AllBlockEntityTypes() {}

    /** Shafts, cogwheels, gearboxes, saw and mixer: plain kinetic block entities. */
    public static final BlockEntityEntry<KineticBlockEntity> KINETIC = Create.REGISTRATE
            .blockEntity("kinetic", KineticBlockEntity::new)
            .validBlocks(AllBlocks.SHAFT, AllBlocks.COGWHEEL, AllBlocks.LARGE_COGWHEEL, AllBlocks.GEARBOX,
                    AllBlocks.MECHANICAL_SAW, AllBlocks.MECHANICAL_MIXER)
            .register();
    /**
     * Unlike Create, which also attaches renderers and visuals to its block entity entries, no
     * entry in this stub is given either; each entry only names its factory and valid blocks.
     */
    public static final BlockEntityEntry<StressGaugeBlockEntity> STRESSOMETER = Create.REGISTRATE
            .blockEntity("stressometer", StressGaugeBlockEntity::new).validBlocks(AllBlocks.STRESSOMETER).register();
    public static final BlockEntityEntry<SpeedGaugeBlockEntity> SPEEDOMETER = Create.REGISTRATE
            .blockEntity("speedometer", SpeedGaugeBlockEntity::new).validBlocks(AllBlocks.SPEEDOMETER).register();
    public static final BlockEntityEntry<CrushingWheelBlockEntity> CRUSHING_WHEEL = Create.REGISTRATE
            .blockEntity("crushing_wheel", CrushingWheelBlockEntity::new).validBlocks(AllBlocks.CRUSHING_WHEEL).register();
    public static final BlockEntityEntry<MechanicalPressBlockEntity> MECHANICAL_PRESS = Create.REGISTRATE
            .blockEntity("mechanical_press", MechanicalPressBlockEntity::new)
            .validBlocks(AllBlocks.MECHANICAL_PRESS).register();
    public static final BlockEntityEntry<DepotBlockEntity> DEPOT = Create.REGISTRATE
            .blockEntity("depot", DepotBlockEntity::new).validBlocks(AllBlocks.DEPOT).register();
    public static final BlockEntityEntry<CreativeMotorBlockEntity> CREATIVE_MOTOR = Create.REGISTRATE
            .blockEntity("creative_motor", CreativeMotorBlockEntity::new).validBlocks(AllBlocks.CREATIVE_MOTOR).register();
    public static final BlockEntityEntry<MillstoneBlockEntity> MILLSTONE = Create.REGISTRATE
            .blockEntity("millstone", MillstoneBlockEntity::new).validBlocks(AllBlocks.MILLSTONE).register();
    public static final BlockEntityEntry<PumpBlockEntity> MECHANICAL_PUMP = Create.REGISTRATE
            .blockEntity("mechanical_pump", PumpBlockEntity::new).validBlocks(AllBlocks.MECHANICAL_PUMP).register();
    public static final BlockEntityEntry<FluidTankBlockEntity> FLUID_TANK = Create.REGISTRATE
            .blockEntity("fluid_tank", FluidTankBlockEntity::new).validBlocks(AllBlocks.FLUID_TANK).register();
    public static final BlockEntityEntry<CreativeFluidTankBlockEntity> CREATIVE_FLUID_TANK = Create.REGISTRATE
            .blockEntity("creative_fluid_tank", CreativeFluidTankBlockEntity::new)
            .validBlocks(AllBlocks.CREATIVE_FLUID_TANK).register();
    public static final BlockEntityEntry<BasinBlockEntity> BASIN = Create.REGISTRATE
            .blockEntity("basin", BasinBlockEntity::new).validBlocks(AllBlocks.BASIN).register();
    public static final BlockEntityEntry<BeltBlockEntity> BELT = Create.REGISTRATE
            .blockEntity("belt", BeltBlockEntity::new).validBlocks(AllBlocks.BELT).register();

    public static final BlockEntityEntry<MechanicalBearingBlockEntity> MECHANICAL_BEARING = Create.REGISTRATE
            .blockEntity("mechanical_bearing", MechanicalBearingBlockEntity::new)
            .validBlocks(AllBlocks.MECHANICAL_BEARING).register();
    public static final BlockEntityEntry<ClockworkBearingBlockEntity> CLOCKWORK_BEARING = Create.REGISTRATE
            .blockEntity("clockwork_bearing", ClockworkBearingBlockEntity::new)
            .validBlocks(AllBlocks.CLOCKWORK_BEARING).register();
    public static final BlockEntityEntry<CrushingWheelControllerBlockEntity> CRUSHING_WHEEL_CONTROLLER = Create.REGISTRATE
            .blockEntity("crushing_wheel_controller", CrushingWheelControllerBlockEntity::new)
            .validBlocks(AllBlocks.CRUSHING_WHEEL_CONTROLLER).register();
    public static final BlockEntityEntry<DisplayLinkBlockEntity> DISPLAY_LINK = Create.REGISTRATE
            .blockEntity("display_link", DisplayLinkBlockEntity::new).validBlocks(AllBlocks.DISPLAY_LINK).register();

    /** Loads the class, which hands every type to the registrate. */
    public static void register() {}
}
