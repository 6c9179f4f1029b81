// Stand-in for Create's Create (only what Lorvevia calls).
package com.simibubi.create;

import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.redstone.displayLink.target.SignDisplayTarget;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.data.CreateRegistrate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Create as a mod: registers its blocks, block entities, items, recipe types, the sign as a display target and tank
 * and basin capabilities.
 */
@Mod(Create.ID)
public class Create {
    public static final String ID = "create";
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(ID);

    public Create(IEventBus modBus, ModContainer container) {
        CreateBuiltInRegistries.init();
        REGISTRATE.registerEventListeners(modBus);
        AllBlocks.register();
        AllBlockEntityTypes.register();
        AllItems.register();
        AllRecipeTypes.register(modBus);
        DisplayTarget.BY_BLOCK_ENTITY.add(BlockEntityType.SIGN, new SignDisplayTarget());
        modBus.addListener(FluidTankBlockEntity::registerCapabilities);
        modBus.addListener(BasinBlockEntity::registerCapabilities);
        // This listener is added on every side here, while Create registers the goggle overlay
        // from its client-only setup.
        modBus.addListener((RegisterGuiLayersEvent event) -> event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath(ID, "goggle_info"), GoggleOverlayRenderer::renderOverlay));
    }
}
