/*
 * A mechanical-press block whose block entity is the Cryo Infuser. It keeps the press block's
 * behaviour and gets its block entity type from the mod's registry.
 */
package com.lorvevia.content.infuser;

import com.lorvevia.registry.FwBlockEntities;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlock;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CryoInfuserBlock extends MechanicalPressBlock{

    public CryoInfuserBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<MechanicalPressBlockEntity> getBlockEntityClass() {
        // The raw Class cast lets the infuser class fit the declared
        // Class<MechanicalPressBlockEntity> return type.
        return (Class) CryoInfuserBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MechanicalPressBlockEntity> getBlockEntityType() {
        return FwBlockEntities.CRYO_INFUSER.get();
    }

}
