/*
 * Registers the mod's blocks and their block items through Lorvevia.REGISTRATE as static
 * BlockEntry fields, which are built when the class loads; the empty init() forces that load. All
 * but the cold wall start from Create's copper-metal properties and turn off occlusion, and six of
 * them also choose a cutout render layer. The compressor, expander and reservoir additionally wrap
 * their baked models. commonSetup runs later and uses the work queue it is handed to register the
 * shaft and pipe passages as encased variants of Create's shaft and fluid pipe, then calls
 * CreateHooks.logAll.
 */
package com.lorvevia.registry;

import com.lorvevia.CreateHooks;
import com.lorvevia.Lorvevia;
import com.lorvevia.client.FrostTankModel;
import com.lorvevia.content.column.ColumnBaseBlock;
import com.lorvevia.content.column.ColumnSegmentBlock;
import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.expander.ExpanderBlock;
import com.lorvevia.content.infuser.CryoInfuserBlock;
import com.lorvevia.content.passage.PipePassageBlock;
import com.lorvevia.content.passage.ShaftPassageBlock;
import com.lorvevia.content.reservoir.FrostTankItem;
import com.lorvevia.content.reservoir.ReservoirBlock;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.wall.ColdWallBlock;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.encasing.EncasingRegistry;
import com.simibubi.create.content.fluids.PipeAttachmentModel;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.function.Consumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public final class FwBlocks {
    /**
     * The cutout layer lets transparent texels show through, and noOcclusion stops neighbouring
     * faces from being culled against this block. The baked model is wrapped in Create's
     * PipeAttachmentModel with ambient occlusion, the same wrapper the expander uses.
     */
    public static final BlockEntry<CompressorBlock> COMPRESSOR =
            Lorvevia.REGISTRATE
                    .block("compressor", CompressorBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).noOcclusion())
                    .addLayer(() -> RenderType::cutout)
                    .onRegister(CreateRegistrate.blockModel(() -> model -> PipeAttachmentModel.withAO(model)))
                    .simpleItem()
                    .register();

    public static final BlockEntry<VentBlock> VENT =
            Lorvevia.REGISTRATE
                    .block("vent", VentBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).noOcclusion())
                    .addLayer(() -> RenderType::cutout)
                    .simpleItem()
                    .register();

    /**
     * Neither initialProperties nor simpleItem appears here; base properties and any item are left
     * to ColdWallBlock.casing(), and the properties call after it only sets map colour and sound
     * on top.
     */
    public static final BlockEntry<ColdWallBlock> COLD_WALL =
            Lorvevia.REGISTRATE
                    .block("cold_wall", ColdWallBlock::new)
                    .transform(ColdWallBlock.casing())
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.STONE))
                    .register();

    public static final BlockEntry<InsulatedDoorBlock> INSULATED_DOOR =
            Lorvevia.REGISTRATE
                    .block("insulated_door", InsulatedDoorBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_ORANGE).noOcclusion())
                    .addLayer(() -> RenderType::cutout)
                    .simpleItem()
                    .register();

    /**
     * The shaft and pipe passages set no render layer, unlike the compressor and vent. Their link
     * to Create's shaft and pipe is made in commonSetup, not here.
     */
    public static final BlockEntry<ShaftPassageBlock> SHAFT_PASSAGE =
            Lorvevia.REGISTRATE
                    .block("shaft_passage", ShaftPassageBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_ORANGE).noOcclusion())
                    .simpleItem()
                    .register();

    public static final BlockEntry<PipePassageBlock> PIPE_PASSAGE =
            Lorvevia.REGISTRATE
                    .block("pipe_passage", PipePassageBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_ORANGE).noOcclusion())
                    .simpleItem()
                    .register();

    public static final BlockEntry<CryoInfuserBlock> CRYO_INFUSER =
            Lorvevia.REGISTRATE
                    .block("cryo_infuser", CryoInfuserBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).noOcclusion())
                    .simpleItem()
                    .register();

    /**
     * isRedstoneConductor is forced to true for every state and position, so column blocks pass
     * redstone power like solid blocks even though noOcclusion is set. cutoutMipped uses mipmapped
     * cutout textures.
     */
    public static final BlockEntry<ColumnBaseBlock> COLUMN_BASE =
            Lorvevia.REGISTRATE
                    .block("column_base", ColumnBaseBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .noOcclusion()
                            .isRedstoneConductor((s, l, pos) -> true))
                    .addLayer(() -> RenderType::cutoutMipped)
                    .simpleItem()
                    .register();

    public static final BlockEntry<ColumnSegmentBlock> COLUMN_SEGMENT =
            Lorvevia.REGISTRATE
                    .block("column_segment", ColumnSegmentBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .noOcclusion()
                            .isRedstoneConductor((s, l, pos) -> true))
                    .addLayer(() -> RenderType::cutoutMipped)
                    .simpleItem()
                    .register();

    /**
     * The reservoir uses the same conductor override as the columns and wraps its baked model with
     * FrostTankModel.create. It swaps simpleItem for a FrostTankItem, and build() returns from the
     * item builder to the block builder before register().
     */
    public static final BlockEntry<ReservoirBlock> RESERVOIR =
            Lorvevia.REGISTRATE
                    .block("reservoir", ReservoirBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .noOcclusion()
                            .isRedstoneConductor((s, l, pos) -> true))
                    .onRegister(CreateRegistrate.blockModel(() -> FrostTankModel::create))
                    .addLayer(() -> RenderType::cutoutMipped)
                    .item(FrostTankItem::new)
                    .build()
                    .register();

    /**
     * The expander adds no render layer; its only client hook here is the pipe-attachment model
     * wrapper it shares with the compressor.
     */
    public static final BlockEntry<ExpanderBlock> EXPANDER =
            Lorvevia.REGISTRATE
                    .block("expander", ExpanderBlock::new)
                    .initialProperties(SharedProperties::copperMetal)
                    .properties(p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).noOcclusion())
                    .onRegister(CreateRegistrate.blockModel(() -> model -> PipeAttachmentModel.withAO(model)))
                    .simpleItem()
                    .register();

    private FwBlocks() {}

    public static void init() {}

    /**
     * Each step is queued through enqueueWork instead of run directly, and every get() sits inside
     * a lambda, so the registered blocks are only read when the queued work runs, after
     * registration.
     */
    public static void commonSetup(Consumer<Runnable> enqueueWork) {
        // Adds the shaft passage as an encased variant of Create's shaft in EncasingRegistry; the
        // next line gives the pipe passage the same link to Create's fluid pipe.
        enqueueWork.accept(() -> EncasingRegistry.addVariant(AllBlocks.SHAFT.get(), SHAFT_PASSAGE.get()));
        enqueueWork.accept(() -> EncasingRegistry.addVariant(AllBlocks.FLUID_PIPE.get(), PIPE_PASSAGE.get()));
        enqueueWork.accept(CreateHooks::logAll);
    }
}
