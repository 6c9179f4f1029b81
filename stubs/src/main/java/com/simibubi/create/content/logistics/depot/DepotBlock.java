// Stand-in for Create's DepotBlock (only what Lorvevia calls).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The depot block: a DepotBlockEntity holding what lies on it. */
public class DepotBlock extends Block implements IBE<DepotBlockEntity> {

    public DepotBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<DepotBlockEntity> getBlockEntityClass() {
        return DepotBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DepotBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.DEPOT.get();
    }
}
