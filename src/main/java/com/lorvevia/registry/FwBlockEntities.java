/*
 * Declares the block entity types for the mod's machines through Lorvevia.REGISTRATE, binding each
 * to its blocks from FwBlocks and, where it has them, a renderer and an instanced visual. It also
 * exposes their fluid and item handlers to NeoForge's capability system. The static entries are
 * created when the class loads, which the empty init() triggers. Capability registration has to
 * come after that, because every provider here reads an entry with get(). guardCreateTanks is a
 * separate handler that gives Create's own fluid tank type a wrapping handler, apart from the
 * mod's own types.
 */
package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.lorvevia.client.CompressorCog;
import com.lorvevia.client.CompressorRenderer;
import com.lorvevia.client.CryoInfuserRenderer;
import com.lorvevia.client.ExpanderShaftRenderer;
import com.lorvevia.client.StripDoorRenderer;
import com.lorvevia.client.TowerRenderer;
import com.lorvevia.client.VentRenderer;
import com.lorvevia.client.VentVisual;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.content.door.StripDoorBlockEntity;
import com.lorvevia.content.expander.ExpanderBlockEntity;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.content.reservoir.CreateTankGuard;
import com.lorvevia.content.reservoir.ReservoirBlockEntity;
import com.lorvevia.content.vent.VentBlockEntity;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankRenderer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.ShaftRenderer;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

public final class FwBlockEntities {
    /**
     * Renderer and visual factories are passed as suppliers, so the client classes are only
     * touched when a supplier is invoked, not when this field is initialised.
     */
    public static final BlockEntityEntry<CompressorBlockEntity> COMPRESSOR =
            Lorvevia.REGISTRATE.blockEntity("compressor", CompressorBlockEntity::new)
                    .visual(() -> CompressorCog.visual(), true)
                    .validBlocks(FwBlocks.COMPRESSOR)
                    .renderer(() -> CompressorRenderer::new)
                    .register();

    public static final BlockEntityEntry<VentBlockEntity> VENT =
            Lorvevia.REGISTRATE.blockEntity("vent", VentBlockEntity::new)
                    .visual(() -> VentVisual::new, false)
                    .validBlocks(FwBlocks.VENT)
                    .renderer(() -> VentRenderer::new)
                    .register();

    /**
     * The shaft passage reuses Create's plain KineticBlockEntity with the stock shaft visual and
     * ShaftRenderer, so its rotation is handled by Create's kinetic code; only the bound block is
     * the mod's own.
     */
    public static final BlockEntityEntry<KineticBlockEntity> SHAFT_PASSAGE =
            Lorvevia.REGISTRATE.blockEntity("shaft_passage", KineticBlockEntity::new)
                    .visual(() -> (ctx, be, pt) -> SingleAxisRotatingVisual.shaft(ctx, be, pt), false)
                    .validBlocks(FwBlocks.SHAFT_PASSAGE)
                    .renderer(() -> ctx -> new ShaftRenderer(ctx))
                    .register();

    /**
     * One type serves both the column base and the column segment blocks, so every block of a
     * tower holds a TowerBlockEntity.
     */
    public static final BlockEntityEntry<TowerBlockEntity> TOWER =
            Lorvevia.REGISTRATE.blockEntity("tower", TowerBlockEntity::new)
                    .validBlocks(FwBlocks.COLUMN_BASE, FwBlocks.COLUMN_SEGMENT)
                    .renderer(() -> TowerRenderer::new)
                    .register();

    /**
     * The entity is Create's StraightPipeBlockEntity with no renderer of its own, so the pipe
     * passage's fluid logic comes from Create's straight-pipe entity.
     */
    public static final BlockEntityEntry<StraightPipeBlockEntity> PIPE_PASSAGE =
            Lorvevia.REGISTRATE.blockEntity("pipe_passage", StraightPipeBlockEntity::new)
                    .validBlocks(FwBlocks.PIPE_PASSAGE)
                    .register();

    public static final BlockEntityEntry<CryoInfuserBlockEntity> CRYO_INFUSER =
            Lorvevia.REGISTRATE.blockEntity("cryo_infuser", CryoInfuserBlockEntity::new)
                    .visual(() -> CryoInfuserRenderer.Visual::new)
                    .validBlocks(FwBlocks.CRYO_INFUSER)
                    .renderer(() -> CryoInfuserRenderer::new)
                    .register();

    public static final BlockEntityEntry<ExpanderBlockEntity> EXPANDER =
            Lorvevia.REGISTRATE.blockEntity("expander", ExpanderBlockEntity::new)
                    .visual(() -> ExpanderShaftRenderer.visual(), false)
                    .validBlocks(FwBlocks.EXPANDER)
                    .renderer(() -> ExpanderShaftRenderer::new)
                    .register();

    public static final BlockEntityEntry<ReservoirBlockEntity> RESERVOIR =
            Lorvevia.REGISTRATE.blockEntity("reservoir", ReservoirBlockEntity::new)
                    .validBlocks(FwBlocks.RESERVOIR)
                    // Stock fluid-tank rendering.
                    .renderer(() -> FluidTankRenderer::new)
                    .register();

    public static final BlockEntityEntry<StripDoorBlockEntity> STRIP_DOOR =
            Lorvevia.REGISTRATE.blockEntity("strip_door", StripDoorBlockEntity::new)
                    .validBlocks(FwBlocks.INSULATED_DOOR)
                    .renderer(() -> StripDoorRenderer::new)
                    .register();

    private FwBlockEntities() {}

    /**
     * Most providers forward the queried side to the entity's own getter, so each machine decides
     * per face which handler it returns. The tower is the only type here that also offers an item
     * handler.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                COMPRESSOR.get(),
                (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                VENT.get(),
                (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                TOWER.get(),
                (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                TOWER.get(),
                (be, side) -> be.getItemHandler(side));
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                EXPANDER.get(),
                (be, side) -> be.getFluidHandler(side));
        // The reservoir's provider ignores the side and returns be.capability(), so every face
        // sees the same handler.
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                RESERVOIR.get(),
                (be, side) -> be.capability());

        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                CRYO_INFUSER.get(),
                (be, side) -> be.getFluidHandler(side));

        // The Frosium bucket item gets NeoForge's FluidBucketWrapper, so item-level fluid queries
        // on a bucket stack fill or empty it the way they would a vanilla bucket.
        event.registerItem(
                Capabilities.FluidHandler.ITEM,
                (stack, ctx) -> new FluidBucketWrapper(stack),
                FwFluids.frosiumBucket());
    }

    /** Gives Create's fluid tanks the guarded fluid handler (see CreateTankGuard). */
    public static void guardCreateTanks(RegisterCapabilitiesEvent event) {
        // Each query builds a new CreateTankGuard around the tank entity, so nothing is cached
        // across queries here.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK,
                AllBlockEntityTypes.FLUID_TANK.get(),
                (be, side) -> new CreateTankGuard(be));
    }

    /** Loads the class so its static register() calls run. */
    public static void init() {}
}
