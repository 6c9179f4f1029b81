/*
 * Declares the compressor block on top of FrontPushBlock and binds it to CompressorBlockEntity and
 * the COMPRESSOR registry entry.
 */
package com.lorvevia.content.compressor;

import com.lorvevia.content.push.FrontPushBlock;
import com.lorvevia.registry.FwBlockEntities;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/* Gas compressor. Outputs its gas on its own front. */
public class CompressorBlock extends FrontPushBlock {

    public CompressorBlock(BlockBehaviour.Properties properties) {
        super(properties, false);
    }

    @Override
    public Class<PumpBlockEntity> getBlockEntityClass() {
        // Raw cast, since Java generics are invariant: a Class of the subclass is not a
        // Class<PumpBlockEntity>.
        return (Class) CompressorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PumpBlockEntity> getBlockEntityType() {
        return (BlockEntityType) FwBlockEntities.COMPRESSOR.get();
    }
}
